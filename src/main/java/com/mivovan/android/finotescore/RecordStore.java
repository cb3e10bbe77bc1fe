/*
 * Holds one process-wide list of PendingEvent records shared by ObserveHandler's entry tasks,
 * return tasks and timers. Lookups scan the list in insertion order and skip null entries. They
 * act on the first match by name, by chained name, or by name and start time.
 */
package com.mivovan.android.finotescore;

import java.util.ArrayList;
import java.util.List;

class RecordStore {
	
	private static final RecordStore instance = new RecordStore();
	private List<PendingEvent> records;
	
	private RecordStore(){
		records = new ArrayList<PendingEvent>();
	}
	
	static RecordStore getInstance(){
		return instance;
	}
	
	void addRecord(PendingEvent event){
		records.add(event);
	}
	/**
	 * Returns true for any non-null event, whether or not it was in the list.
	 */
	boolean removeRecord(PendingEvent event){
		if(event == null)
			return false;
		records.remove(event);
		return true;
	}
	
	PendingEvent endRecord(String name, Object value){
		if(name == null)
			return null;
		for(PendingEvent event: records){
			if(event == null) continue;
			if(name.equals(event.name)){
				event.endedAt = System.currentTimeMillis();
				event.value = value;
				return event;
			}
		}
		return null;
	}
	
	PendingEvent findRecord(String name, long time){
		if(name == null)
			return null;
		for(PendingEvent event: records){
			if(event == null) continue;
			if(name.equals(event.name) && event.startedAt >= time){
				return event;
			}
		}
		return null;
	}

	/**
	 * True when some record names this name as its chained function.
	 */
	boolean hasChainedRecord(String name){
		if(name == null)
			return false;
		for(PendingEvent event: records){
			if(event == null) continue;
			if(name.equals(event.chainedName)){
				return true;
			}
		}
		return false;
	}
	
	boolean removeRecordByName(String name){
		if(name == null)
			return false;
		for(PendingEvent event: records){
			if(event == null) continue;
			if(name.equals(event.name)){
				// Returning right after the removal keeps the for-each loop from advancing over a
				// modified list, which would throw ConcurrentModificationException.
				records.remove(event);
				return true;
			}
		}
		return false;		
	}
}
