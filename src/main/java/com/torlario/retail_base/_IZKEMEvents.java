/*
 * Base class for com4j callbacks of the IZKEMEvents COM event interface. Every handler throws
 * UnsupportedOperationException, so a subclass must override each event it expects to handle, and
 * any handler it leaves alone throws when called.
 */
package com.torlario.retail_base;

import com4j.Holder;

/**
 * Event callback interface: IZKEMEvents
 */
public abstract class _IZKEMEvents {
    /**
     * The transaction time arrives as six separate int fields rather than a date object;
     * onAttTransactionEx does the same with a String enrollment number and one more int.
     */
    public void onAttTransaction(int EnrollNumber, int IsInValid, int AttState, int VerifyMethod, int Year, int Month, int Day, int Hour, int Minute, int Second) {
        throw new UnsupportedOperationException();
    }
    
    public void onKeyPress(int Key) {
        throw new UnsupportedOperationException();
    }
    
    public void onEnrollFinger(int EnrollNumber, int FingerID, int ActionResult, int TemplateLength) {
        throw new UnsupportedOperationException();
    }
    
    public void onNewUser(int EnrollNumber) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * IsValid is a com4j Holder, so an override can write a value back to the caller through it.
     */
    public void onEMData(int EnrollNumber, int MachineNumber, Holder IsValid) {
        throw new UnsupportedOperationException();
    }
    
    public void onConnected() {
        throw new UnsupportedOperationException();
    }
    
    public void onDisConnected() {
        throw new UnsupportedOperationException();
    }
    
    public void onFinger() {
        throw new UnsupportedOperationException();
    }
    
    public void onVerify(int UserID) {
        throw new UnsupportedOperationException();
    }
    
    public void onFingerFeature(int Score) {
        throw new UnsupportedOperationException();
    }
    
    public void onHIDNum(int CardNumber) {
        throw new UnsupportedOperationException();
    }
    
    public void onDoor(int EventType) {
        throw new UnsupportedOperationException();
    }
    
    public void onAlarm(int AlarmType, int EnrollNumber, int Verified) {
        throw new UnsupportedOperationException();
    }
    
    public void onWriteCard(int EnrollNumber, int ActionResult, int Length) {
        throw new UnsupportedOperationException();
    }
    
    public void onEmptyCard(int ActionResult) {
        throw new UnsupportedOperationException();
    }
    
    public void onDeleteTemplate(int EnrollNumber, int FingerIndex) {
        throw new UnsupportedOperationException();
    }
    
    public void onAttTransactionEx(String EnrollNumber, int IsInValid, int AttState, int VerifyMethod, int Year, int Month, int Day, int Hour, int Minute, int Second, int Extra) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Takes the enrollment number as a String, where onEnrollFinger takes an int.
     */
    public void onEnrollFingerEx(String EnrollNumber, int FingerNumber, int ActionResult, int TemplateLength) {
        throw new UnsupportedOperationException();
    }
}
