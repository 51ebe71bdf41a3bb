/*
 * Keeps a high-score table of nine scores and names, both in memory and in a record store named by
 * the engine. On first use getInstance either writes two empty records, scores as ints and then
 * names as UTF strings, or loads records 1 and 2 back into the arrays. addScore inserts an entry
 * in descending order and rewrites both records. The store is opened only around each read or
 * write and closed afterwards, so store is null between calls.
 */
package com.valroto.runner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Screen;

public final class ScoreStore {

	private static ScoreStore instance = null;
    
	/**
	 * Kept in descending order by addScore. It starts as nine zeros, so any positive score ranks.
	 */
	private int[] scores = new int[9];

    private String[] names = new String[]{"", "", "", "", "", "", "", "", ""};
    
    private String storeName = Screen.getInstance().getStoreName();
    
    private RecordStore store = null;

    public static ScoreStore getInstance() {
        if (null == instance) {
            instance = new ScoreStore();
            instance.open();
            try {
                // An empty store means first run. Scores go to record 1 and names to record 2, in
                // that order, because the else branch reads them back by those IDs.
                if (instance.getStore().getNumRecords() == 0) {
                    instance.open();
                    byte[] buff = instance.encodeScores(instance.scores);
                    instance.store.addRecord(buff, 0, buff.length);
                    buff = instance.encodeNames(instance.names);
                    instance.store.addRecord(buff, 0, buff.length);
                } else {
                    instance.scores = readScores(instance.getStore().getRecord(1));
                    instance.names = instance.readNames(instance.getStore().getRecord(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            	// Closing in finally releases the store whether loading succeeded or not. Any
            	// array not yet replaced keeps its default.
            	instance.close();
            }
        }

        return instance;
    }
    
    private static int[] readScores(byte[] data){
    	// Four bytes per int, so a 36-byte record gives nine scores. A read error leaves the
    	// remaining entries at 0.
    	int[] values = new int[data.length/4];
        ByteArrayInputStream bais;
        DataInputStream dis;
        bais = new ByteArrayInputStream(data);
        dis = new DataInputStream(bais);
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = dis.readInt();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
       
        return values;
    }


    private String[] readNames(byte[] data){
    	// Reads as many strings as names holds, which is nine; if the record runs out early, the
    	// rest stay null.
    	String[] values = new String[this.names.length];
        ByteArrayInputStream bais;
        DataInputStream dis;
        bais = new ByteArrayInputStream(data);

        dis = new DataInputStream(bais);
        try {
            for (int i = 0; i < values.length; i++) {
                values[i]  = dis.readUTF();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return values;
    }
    
    /**
     * Writes each int as four big-endian bytes, the layout readScores expects.
     */
    private static byte[] encodeScores(int[] values){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(baos);
        for (int i = 0; i < values.length; i++) {
            try {
                dos.writeInt(values[i]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return baos.toByteArray();
    }
    
    /**
     * Each name is written by writeUTF as a two-byte length followed by modified UTF-8, matching
     * readNames.
     */
    private static byte[] encodeNames(String[] values){
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	DataOutputStream dos = new DataOutputStream(baos);
        for (int i = 0; i < values.length; i++) {
            try {
                dos.writeUTF(values[i]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return baos.toByteArray();
    }
    
	private ScoreStore() {
		
		this.storeName = Screen.getInstance().getStoreName();
	}

	private void open() {
		// An IllegalArgumentException is thrown before any store access unless the name has at
		// least two characters.
		if ((storeName == null) || (storeName.length() < 2)) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }
		
		try{
	    	// Reuses an already open store; the true flag creates the store when it is absent.
	    	if(null != store)return;
	        store = RecordStore.openRecordStore(storeName, true );
	    }catch( RecordStoreNotOpenException e){
	        e.printStackTrace();
	    }catch( RecordStoreException e ){
	        e.printStackTrace();
	    }
	}


	private void close() {
        if (null != store) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            store = null;
        }
	}

	private RecordStore getStore() {
        if (null == store) {
            open();
        }
        return store;
    }
    
    public final void addScore(String name, int score) {
        
        // An insertion step run from the second-last slot: entries smaller than score shift down
        // one, and the last entry drops off. For example, with 50, 30, 10, 0... and a score of 40,
        // 10 moves to slot 3, 30 to slot 2, and 40 lands in slot 1. An equal older score stays
        // above the new one.
        int i = scores.length - 2;
        while (i >= 0 && scores[i] < score) {
            scores[i + 1] = scores[i];
            names[i + 1] = names[i];
            --i;
        }
        scores[i+1] = score;
        names[i+1] = name;
        
        byte[] buff = this.encodeScores(scores);
            
        try {   
        	// Records 1 and 2 are overwritten in place, so getInstance must already have created
        	// them.
        	open();
            store.setRecord(1, buff,0,buff.length);
            buff = this.encodeNames(names);
            store.setRecord(2, buff,0,buff.length);   
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        
        close();
    }

    /**
     * Returns the live array; NameInput reads index 7 from it.
     */
    public final int[] getScores() {
        return this.scores;
    }

    public final String[] getNames() {
        return this.names;
    }
}
