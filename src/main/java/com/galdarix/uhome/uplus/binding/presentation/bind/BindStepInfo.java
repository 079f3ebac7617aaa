package com.galdarix.uhome.uplus.binding.presentation.bind;

/**
 * One step of a bind flow as the step list shows it: its number, the line of text and tips shown
 * for it, the analytics stage it reports and where it stands. A new step has not run yet.
 */
public class BindStepInfo {

    /**
     * Where a step stands; the adapters draw each state differently.
     */
    public enum Status {
        UNEXECUTED,
        EXECUTING,
        SUNCCESS,
        FAILURE
    }

    private int stepId;
    private String text;
    private String tips;
    private AnalyticBindStage bindStage;
    private Status status = Status.UNEXECUTED;

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public AnalyticBindStage getBindStage() {
        return bindStage;
    }

    public void setBindStage(AnalyticBindStage bindStage) {
        this.bindStage = bindStage;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
