package com.easemob.exceptions;

/*
 * Stand-in for part of the Easemob IM 2.x SDK, which no registry serves. There is no IM server
 * here: everything stays in this process (see EMChatManager).
 */
public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
