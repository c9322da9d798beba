/*
 * Holds the constants of the integration check: texts for the warning dialog, integer codes routed
 * through the background handler, and the events each IDataCheck reports.
 */
package org.cyritra.bloc.usercenter.check;

/**
 * define the message
 *
 */
public class QCMessageCenter {
    /**
     * UI type message code 
     */
    public enum UIMessage {
        ANDROIDIMAST_ERROR("AndroidManifest 配置出错 请核对"), 
        STEP_LOSE_ERROR("接口调用不完整或顺序出错，请核对");
        
        String message = null;

        private UIMessage(String info) {
            this.message = info;
        }
        
        public String commit() {
            return message;
        }
    }
    
    /**
     * back thread code
     *
     */
    public enum BackMessage {
        /**
         * These codes must stay equal to the literal case labels in
         * QualityControlImpl.handleBackMessage, which switches on the raw numbers 10, 20, 30 and
         * 40.
         */
        INIT(10), 
        LOADSTANDARD(20), 
        BEGINCHECK(30), 
        WRITECONFIG(40);
        
        int code = 0;

        private BackMessage(int code) {
            this.code = code;
        }
        
        public int commit() {
            return code;
        }
    }
    
    /**
     * define need check event
     *
     */
    public enum RecordEvent {
        /**
         * loadStandard lists these events in this same order, and runCheck compares registrations
         * against that list index by index.
         */
        onInit,
        onUploadAttr,
        onRegisterObserver;
    }
}
