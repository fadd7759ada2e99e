/*
 * Keeps buddy, block, deletion and played-game lists in memory for ten minutes, stamping each
 * stored value with System.currentTimeMillis. Per-game data sits in two maps keyed by game code,
 * one holding the value and one its store time, which the setters and getters update together.
 * Each single list pairs with its own long time field. Expiry is lazy: a getter checks the age on
 * read and drops a stale value before returning null.
 */
package net.zalvovan.m.community.impl.cache;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

public class Cache {
	
	/**
	 * Cached lists keyed by game code; each key here has a matching store time in
	 * getGameBuddyListTime.
	 */
	private Map<String, BuddyList> gameBuddyList				= null;
	private BuddyList allBuddyList								= null;
	
	private BlockBuddyList blockList							= null;
	private BuddyList deletionBuddyList							= null;
	
	private Map<String, BuddyPlayedGameList> 	buddyPlayedGame	= null;
	private BuddyPlayedGameList buddyPlayedGameList				= null;
	
	/**
	 * Store times are epoch milliseconds. A single-list time of 0 makes its getter treat the list
	 * as expired, because the current time is far more than TEN_MINS past zero.
	 */
	private Map<String, Long> getGameBuddyListTime				= null;
	private long getAllBuddyListTime							= 0;
	private long getBlockListTime								= 0;
	private long getDeletionBuddyListTime						= 0;
	private Map<String, Long> getBuddyPlayedGameTime			= null;
	private long getBuddyPlayedGameListTime						= 0;
	
	/**
	 * Lifetime of a cached entry: 600000 ms is 10 minutes (600 s × 1000).
	 */
	static final long TEN_MINS = 600000;
	
	public Cache() {
		gameBuddyList      = new HashMap<String, BuddyList>();
		getGameBuddyListTime = new HashMap<String, Long>();
		buddyPlayedGame        = new HashMap<String, BuddyPlayedGameList>();
		getBuddyPlayedGameTime = new HashMap<String, Long>();
	}
	
	/**
	 * Empties both maps, nulls every single list and zeroes every time field, so each getter
	 * returns null until its setter runs again.
	 */
	public void clear() {
		this.gameBuddyList.clear();
		this.allBuddyList = null;
		
		this.blockList = null;
		this.deletionBuddyList = null;
		
		this.buddyPlayedGame.clear();
		this.buddyPlayedGameList = null;
		
		this.getGameBuddyListTime.clear();
		this.getAllBuddyListTime = 0;
		this.getBlockListTime = 0;
		this.getDeletionBuddyListTime = 0;
		this.getBuddyPlayedGameTime.clear();
		this.getBuddyPlayedGameListTime = 0;
	}

	public void clearGameBuddyList(){
        
		this.getGameBuddyListTime.clear();
		this.gameBuddyList.clear();
	}
    
	public void setGameBuddyList(String gameCode, BuddyList buddyList) {
        
		// A null list evicts the game code from both maps instead of storing null, so the value
		// and time maps stay in step.
		if (buddyList == null) {
            
			if (this.getGameBuddyListTime.containsKey(gameCode)) {
				this.getGameBuddyListTime.remove(gameCode);
			}
            
			if (this.gameBuddyList.containsKey(gameCode)) {
				this.gameBuddyList.remove(gameCode);
			}
            
		} else {
            
			long now = System.currentTimeMillis();
			this.gameBuddyList.put(gameCode, buddyList);
			this.getGameBuddyListTime.put(gameCode, now);
            
		}
	}
    
	public BuddyList getGameBuddyList(String gameCode){
		long now = System.currentTimeMillis();

		Long getTime = this.getGameBuddyListTime.get(gameCode);
        
		if(getTime == null)
		    return null;
        
		// The test is strictly greater: an entry stored at 1,000,000 is still returned at
		// 1,600,000 but evicted at 1,600,001.
		if(now - getTime > TEN_MINS) {
		    
			// Removing the expired entry from both maps means a later call finds no time and
			// returns null at once.
			this.gameBuddyList.remove(gameCode);
			this.getGameBuddyListTime.remove(gameCode);
            
			return null;
		}
        
		BuddyList buddyList = this.gameBuddyList.get(gameCode);
		return buddyList;
	}
    
	public void setAllBuddyList(BuddyList allBuddyList){
		// Null does not clear the stored reference; zeroing the time makes the next
		// getAllBuddyList call see an age over TEN_MINS and drop the list.
		if (allBuddyList == null) {
			this.getAllBuddyListTime = 0;
		} else {
			long now = System.currentTimeMillis();
			this.allBuddyList = allBuddyList;
			this.getAllBuddyListTime = now;
		}
	}
    
	public BuddyList getAllBuddyList() {
		long now = System.currentTimeMillis();

		// Expiry nulls the field so the reference is released; the time is left as is until the
		// next setter overwrites it.
		if(now - this.getAllBuddyListTime > TEN_MINS)
			this.allBuddyList = null;

		return this.allBuddyList;
	}
    
	public void setBlockList(BlockBuddyList blockList){
		// Same pattern as setAllBuddyList: null only zeroes the time, and getBlockList discards
		// the list on its next call.
		if ( blockList == null) {
			this.getBlockListTime = 0;
		}else{
			long now = System.currentTimeMillis();
			this.blockList = blockList;
			this.getBlockListTime = now;
		}
	}
    
	public BlockBuddyList getBlockList() {
		long now = System.currentTimeMillis();
		if(now - this.getBlockListTime > TEN_MINS)
			this.blockList = null;

		return this.blockList;
	}
    
	public void setDeletionBuddyList(BuddyList deletionBuddyList){
		if (deletionBuddyList == null) {
			this.getDeletionBuddyListTime = 0;
		}else{
			long now = System.currentTimeMillis();
			this.deletionBuddyList = deletionBuddyList;
			this.getDeletionBuddyListTime = now;
		}
	}

	public BuddyList getDeletionBuddyList() {
		long now = System.currentTimeMillis();
		if(now - this.getDeletionBuddyListTime > TEN_MINS)
			this.deletionBuddyList = null;

		return this.deletionBuddyList;
	}
    
    /**
     * 플레이한 친구 목록
     */
	public void clearBuddyPlayedGame(){
		this.getBuddyPlayedGameTime.clear();
		this.buddyPlayedGame.clear();
	}
    

	/**
	 * Mirrors setGameBuddyList for played-game lists: null evicts the game code from both maps,
	 * otherwise the list and the current time are stored together.
	 */
	public void setBuddyPlayedGame(String gameCode, BuddyPlayedGameList buddyPlayedGameList) {

		if (buddyPlayedGameList == null) {

			if (this.getBuddyPlayedGameTime.containsKey(gameCode)) {
				this.getBuddyPlayedGameTime.remove(gameCode);
			}

			if (this.buddyPlayedGame.containsKey(gameCode)) {
				this.buddyPlayedGame.remove(gameCode);
			}

		} else {

			long now = System.currentTimeMillis();
			this.buddyPlayedGame.put(gameCode, buddyPlayedGameList);
			this.getBuddyPlayedGameTime.put(gameCode, now);

		}

	}

	/**
	 * Same lazy ten-minute expiry as getGameBuddyList, applied to the played-game maps.
	 */
	public BuddyPlayedGameList getBuddyPlayedGame(String gameCode) {
		long now = System.currentTimeMillis();

		Long getTime = this.getBuddyPlayedGameTime.get(gameCode);
		if(getTime == null)
			return null;

		if(now - getTime > TEN_MINS) {
			this.buddyPlayedGame.remove(gameCode);
			this.getBuddyPlayedGameTime.remove(gameCode);
			return null;
		}
		BuddyPlayedGameList buddyPlayedGameList = this.buddyPlayedGame.get(gameCode);
		return buddyPlayedGameList;
	}
    
	public void setBuddyPlayedGameList(BuddyPlayedGameList buddyPlayedGameList){
		if (buddyPlayedGameList == null) {
			this.getBuddyPlayedGameListTime = 0;
		} else {
			long now = System.currentTimeMillis();
			this.buddyPlayedGameList = buddyPlayedGameList;
			this.getBuddyPlayedGameListTime = now;
		}
	}
    
	public BuddyPlayedGameList getBuddyPlayedGameList() {
		long now = System.currentTimeMillis();

		if(now - this.getBuddyPlayedGameListTime > TEN_MINS)
			this.buddyPlayedGameList = null;

		return this.buddyPlayedGameList;
	}
}
