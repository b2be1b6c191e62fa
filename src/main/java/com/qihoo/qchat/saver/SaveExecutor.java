package com.qihoo.qchat.saver;

/** Saves the chat's files; the list keeps a slot for one, which nothing fills yet. */
public class SaveExecutor {
}
