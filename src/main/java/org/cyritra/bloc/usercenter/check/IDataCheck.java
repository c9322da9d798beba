/*
 * One step of the self-check: the event it records, whether its data is complete, the record text
 * and the failure tip.
 */
package org.cyritra.bloc.usercenter.check;

/**
 * One step of the integration self-check: which step it records, whether its data is complete, what
 * it logs and what it tells on failure.
 */
public interface IDataCheck {

    QCMessageCenter.RecordEvent getRecordEvent();

    boolean isComplete();

    String SynRecordData();

    String ErrorTip();
}
