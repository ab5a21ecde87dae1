package mcdr.test.utils;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import messif.objects.LocalAbstractObject;

/**
 * Stand-in for the MCDR library's ObjectMgmt, which no registry serves.
 * Reads the objects of a file, in file order, through the object class's
 * {@code (BufferedReader)} constructor.
 */
public class ObjectMgmt {
    private final List<LocalAbstractObject> objects = new ArrayList<>();

    /**
     * @param categoryMgmt category management of the read objects, unused by this stand-in
     */
    public ObjectMgmt(ObjectCategoryMgmt categoryMgmt) {
    }

    /**
     * Reads every object of {@code file} as an instance of {@code objectClass}.
     *
     * @param objectClass class of the read objects, with a {@code (BufferedReader)} constructor
     * @param file path of the file to read
     * @throws IOException if the file can't be read or holds a malformed object
     */
    public void read(Class<? extends LocalAbstractObject> objectClass, String file) throws IOException {
        try (BufferedReader stream = new BufferedReader(new FileReader(file))) {
            Constructor<? extends LocalAbstractObject> constructor = objectClass.getConstructor(BufferedReader.class);
            // Each object reads its own lines; the one after the last throws EOFException.
            while (true) {
                objects.add(constructor.newInstance(stream));
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof EOFException) {
                return;
            }
            throw new IOException("Cannot read an object of " + file, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create " + objectClass.getName(), e);
        }
    }

    /**
     * @return the read objects, in file order
     */
    public List<LocalAbstractObject> getObjects() {
        return objects;
    }

}
