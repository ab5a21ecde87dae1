/*
 * Pairs a clustering summary with its evaluation and an optional timer, and turns them into a
 * plain text report. The report has a timestamp line, then the runtime when a timer is present,
 * then the summary and the evaluation, each under its own heading.
 */
package cz.muni.fi.mwcl.utils;

import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.evaluation.utils.AbstractEvaluationResult;

import java.time.LocalDateTime;
import java.util.Objects;

public class ClusteringResult {
    private final ClusteringSummary summary;
    private final AbstractEvaluationResult evalResult;
    private final Timer timer;

    public ClusteringResult(ClusteringSummary summary, AbstractEvaluationResult evalResult) {
        // Passing no timer makes the report leave out the runtime lines.
        this(summary, evalResult, null);
    }

    public ClusteringResult(ClusteringSummary summary, AbstractEvaluationResult evalResult, Timer timer) {
        this.summary = Objects.requireNonNull(summary, "Parameter summary must not be null");
        this.evalResult = Objects.requireNonNull(evalResult, "Parameter evalResult must not be null");
        // Only the timer may be null; the summary and the evaluation are required.
        this.timer = timer;
    }

    public ClusteringSummary getSummary() {
        return this.summary;
    }

    public AbstractEvaluationResult getEvaluationResult() {
        return this.evalResult;
    }

    public Timer getTimer() {
        return this.timer;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // date and time
        sb.append("[").append(LocalDateTime.now().toString()).append("]").append("\n");

        // timer
        if (this.timer != null) {
            // The runtime is shown in the largest unit that the elapsed time exceeds, as chosen by
            // the timer.
            sb.append("Total runtime: ").append(timer.getTimeStringConverted()).append("\n");
            sb.append("------------------").append("\n");
        }

        // summary
        sb.append("CLUSTERING SUMMARY").append("\n");
        sb.append("------------------").append("\n");
        sb.append(this.summary.toString());

        // evaluation
        sb.append("---------------------").append("\n");
        sb.append("CLUSTERING EVALUATION").append("\n");
        sb.append("---------------------").append("\n");
        sb.append(this.evalResult.toString()).append("\n\n");

        return sb.toString();
    }
}
