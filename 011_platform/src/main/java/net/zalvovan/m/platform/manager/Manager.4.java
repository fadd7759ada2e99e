package net.zalvovan.m.platform.manager;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Buddy operations over the community service. Every public entry point throws before any async
 * work unless community is set and state is 3.
 */
public class Manager extends AbstractManager {
	
    public Environment environment = null;
    public int state = 0;
    private Community community = null;
    private String nickname = null;
    
	/*
	 * Phone number info read from the device contacts
	 */
	public class PhoneNumber {
		String name;
		String number;
		String photoId;
		
		/**
		 * Numbers are matched with PhoneNumberUtils.compare, so the same number in different
		 * formats counts as equal. If either side has a null number, the two are never equal.
		 */
		@Override
		public boolean equals(Object o) {
			if( o == null )
				return false;
			
			if( o instanceof PhoneNumber ) {
				PhoneNumber pn = (PhoneNumber)o;
				
				if( this.number != null && pn.number != null ) {
					return PhoneNumberUtils.compare(this.number, pn.number);
				}
			}
            return false;
		}
	}
	
	/**
	 * Adds contacts from the device address book as buddies. The steps run as a chain of
	 * callbacks, each started from the previous one's success: block list, deletion list, buddy
	 * list, profile lookup by number, then add. Any failing step reports code 65537 to the
	 * listener and ends the chain.
	 */
	public void addBuddyFromContact(Activity activity, AddBuddyFromContactListener listener) throws ZalvovanException {
        if( this.community == null ) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
        if( listener == null ) {
        	throw new ZalvovanNullPointerException("listener is Null");
        }

        if( 3 != this.state ) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }
        
		Set<PhoneNumber> contactNumberSet = new HashSet<PhoneNumber>();
		
		// 단말 주소록에서 전화번호 취득
		Uri phoneUri = Phone.CONTENT_URI;
		String[] projection = new String[] {Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE};

		Cursor phonecursor = activity.getContentResolver().query(phoneUri, projection, null, null, null);
		
		if( phonecursor.moveToFirst() ) {
			do {
				int typeColumnIndex = phonecursor.getColumnIndex(Phone.TYPE);
				String type = phonecursor.getString(typeColumnIndex);
				
				// Only mobile-type rows are collected. Other phone types are skipped.
				if( Integer.parseInt(type) == Phone.TYPE_MOBILE ) {
					int columnIndex = phonecursor.getColumnIndex(Phone.NUMBER);
					String phoneNumber = phonecursor.getString(columnIndex);
					
					// Spaces are stripped so numbers match the space-free form stored in the phone
					// book.
					if( phoneNumber.contains(" ") ) {
						phoneNumber = phoneNumber.replaceAll(" ", "");
					}
					
					PhoneNumber info = new PhoneNumber();
					info.number = phoneNumber;
					
					contactNumberSet.add(info);
				}
				
			} while (phonecursor.moveToNext());
		}
		
		// cache사용
		final CacheStorage cacheStorage = new CacheStorage(activity);
		// The cached phone book maps cn to mobile number. It is pruned and updated as the chain
		// runs and saved after the profile and add steps.
		cacheStorage.loadCache(activity);
		
		// Holds every cn that must not be added: the caller's own, blocked, deleted and current
		// buddies. The callbacks below fill it before the profile step reads it.
		final Set<String> curBuddyCnSet = new HashSet<String>();
		final ProfileList addBuddyProfile = new ProfileList();
		curBuddyCnSet.add(getCn());
		
		// 3. 친구추가
		final OnAddBuddyCallback addBuddyCallback = new OnAddBuddyCallback() {
			@Override
			public void onReceive(int errorCode, long buddySeq) {
				if( errorCode == 0 ) {
					Result result = new Result(errorCode, "success");
					listener.onReceive(result);
					
					// 4. 친구 추가 후 phone Book 삽입
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					
					// The phone book records added users only after the server accepts the add.
					// The listener has already been told of success by then.
					for( Profile profile : addBuddyProfile.infos ) {
						phoneBook.addUser(profile.cn, profile.mobileNumber.replace(" ", ""));
					}
					
					cacheStorage.saveCache(activity);
				}
				else {
					// Failures carry 65537 as the code and the community error code as the message
					// text.
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
		};
		
		// 2. 프로파일 check
		final OnGetProfileListCallback profileListCallback = new OnGetProfileListCallback() {
			@Override
			public void onReceive(int errorCode, ProfileList profileList) {
				if( errorCode == 0 ) {
					for( Profile profile : profileList.infos ) {
						// A cn already known only refreshes its cached number. It is rewritten
						// only when the stored number is absent or no longer matches the profile.
						if( curBuddyCnSet.contains(profile.cn) ) {
							// 1. phoneBook 등록
							String profileMobileNumber = profile.mobileNumber.replace(" ", "");
							
							PhoneBook phoneBook = cacheStorage.getPhoneBook();
							String cnPhoneNumber = phoneBook.getPhone(profile.cn);
							
							if( cnPhoneNumber != null && PhoneNumberUtils.compare(cnPhoneNumber, profileMobileNumber) ) {
								continue;
							}
							else {
								phoneBook.addUser(profile.cn, profileMobileNumber);
							}
						}
						else {
							//동일한 Cn list 가 있는지 check
							boolean isExist = false;
							// A cn is queued once even if several contact numbers resolve to it.
							for( int i=0; i<addBuddyProfile.infos.size(); i++ ) {
								if( addBuddyProfile.infos.get(i).cn.equals(profile.cn) ) {
									isExist = true;
								}
							}
							if( !isExist ) {
								addBuddyProfile.infos.add(profile);
							}
						}
					}
					
					cacheStorage.saveCache(activity);
					
					// Nothing new to add is still a success. The listener gets code 0 with message
					// "0", and addBuddy is not called.
					if( addBuddyProfile.infos.size() == 0 ) {
						Result result = new Result(errorCode, Integer.toString(errorCode));
						listener.onReceive(result);
						return ;
					}
					
					boolean res = addBuddy(addBuddyProfile, addBuddyCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
		};
		
		// 1. 기존 친구목록 receive
		final OnGetBuddyListCallback buddyListCallback = new OnGetBuddyListCallback() {

			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if( errorCode == 0 ) {
					for( net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos ) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					
					Set<String> phoneBookCns = phoneBook.getUserCns();
					List<String> deletionTempUser = new ArrayList<String>();
					Set<PhoneNumber> cachePhoneNumbers = new HashSet<PhoneNumber>();
					// deletion check
					Iterator<String> iter = phoneBookCns.iterator();
					// Phone book entries whose cn is no longer a buddy, blocked or deleted are
					// dropped. The numbers of the rest are collected into the cached set passed to
					// the profile lookup.
					while( iter.hasNext() ) {
						String cn = iter.next();
						if( !curBuddyCnSet.contains(cn) ) {
							deletionTempUser.add(cn);
						}
						else {
							PhoneNumber pn = new PhoneNumber();
							pn.number =  phoneBook.getPhone(cn);
							cachePhoneNumbers.add(pn);
						}
					}
					
					// 삭제할 대상이 있다면 삭제
					for( String cn : deletionTempUser ) {
						phoneBook.removeUser(cn);
					}

					boolean res = getProfileByMobileNumbers(contactNumberSet, cachePhoneNumbers, profileListCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
		};
		
		// 삭제 계정 check를 위한 cn receive
		final OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {

			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if( errorCode == 0 ) {
					for( net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos ) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					boolean res = getBuddyList(buddyListCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537, Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
			
		};
		
		// 차단친구 check를 위해 cn receive
		final OnGetBlockBuddyListCallback blockBuddyListCallback = new OnGetBlockBuddyListCallback() {

			@Override
			public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
				if( errorCode == 0 ) {
					for( BlockBuddy blockBuddy : blockBuddyList.infos ) {
						curBuddyCnSet.add(blockBuddy.cn);
					}
					
					boolean res = getDeletionBuddyList(deletionBuddyListCallback);
					if( !res ) {
						Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
						listener.onReceive(result);
					}
				}
				else {
					Result result = new Result(65537,Integer.toString(errorCode));
					listener.onReceive(result);
				}
			}
			
		};
		
		// Starts the chain. Unlike getBuddyList, a call that fails right away is reported through
		// the listener rather than thrown.
		boolean res = getBlockBuddyList(blockBuddyListCallback);
		if( !res ) {
			Result result = new Result(65537, Integer.toString(net.zalvovan.m.community.Error.getLastError()));
			listener.onReceive(result);
		}
	}

    /**
     * Returns the caller's buddies split into played and unplayed lists. Zalvovan-signed accounts
     * use the community chain below. Other sign types use the channel buddy list.
     */
    public void getBuddyList(Activity activity, final BuddyListListener listener) throws ZalvovanException {
        if(this.community == null) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        if(listener == null) {
        	throw new ZalvovanNullPointerException("listener is Null");
        }
        
        if(3 != this.state) {
            throw new ZalvovanIllegalStateException("Invalid State");
        }

        // 넷마블 계정인 경우
		if( environment.signType.equals("netmarbles") )
		{
			// The block list is filled first and used by both later steps. Blocked cns never
			// appear in either list.
			final String gameCode = getGameCode();
			final Set<String> blockList = new HashSet<String>();
			final BuddyList buddyListModel = ModelFactory.createBuddyList();
			
			final OnGetBuddyListCallback allBuddyListCallback = new OnGetBuddyListCallback() {
				@Override
				public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
					if( errorCode == 0 ) {
						List<Buddy> unplayedList = new ArrayList<Buddy>();
						List<Buddy> playedList = buddyListModel.getPlayedList();
						
						for(net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
							boolean isPlayed = false;
							
							if( blockList.contains(buddy.profile.cn) ) { continue; }
							
							// A buddy matched by cn gets the profile on its played entry. A played
							// entry with no match in the full list keeps no profile. The match is
							// a linear scan, so the cost is buddies times played entries.
							for( Buddy playedBuddy : playedList ) {
								if( buddy.profile.cn.equals(playedBuddy.getUserKey()) ) {
									isPlayed = true;
									
									playedBuddy.setProfile(ModelFactory.createProfile());
									playedBuddy.getProfile().setAboutMe(buddy.profile.introduceText);
									playedBuddy.getProfile().setNickname(buddy.profile.nickname);
									playedBuddy.getProfile().setProfileImageUrl(buddy.profile.profileImage);
									playedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
									playedBuddy.getProfile().setMessageUserKey(buddy.profile.cn);
									break;
								}
							}
							
							// Buddies not found among the played ones go to the unplayed list.
							if( !isPlayed ) {
								Buddy unplayedBuddy = ModelFactory.createBuddy();
								unplayedBuddy.setUserKey(buddy.profile.cn);
								unplayedBuddy.setProfile(ModelFactory.createProfile());
								unplayedBuddy.getProfile().setAboutMe(buddy.profile.introduceText);
								unplayedBuddy.getProfile().setNickname(buddy.profile.nickname);
								unplayedBuddy.getProfile().setProfileImageUrl(buddy.profile.profileImage);
								unplayedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.profile.profileThumbnailImage);
								unplayedBuddy.getProfile().setMessageUserKey(buddy.profile.cn);
								
								unplayedList.add(unplayedBuddy);
							}
						}
						
						buddyListModel.setUnplayedList(unplayedList);
						
						Result result = new Result(0, "success");
						listener.onReceiveBuddyList(result, buddyListModel);
					}
					else {
						// Error 5377 is reported as 69633. Every other error code is reported as
						// 65537. The same mapping appears in all three callbacks.
						int response = (5377==errorCode) ? 69633 : 65537;
						Result result = new Result(response, Integer.toString(errorCode));
						listener.onReceiveBuddyList(result, null);
					}
				}
			};
			
			// Played entries are created with a user key only. Their profiles are filled in when
			// the full buddy list arrives.
			final OnGetBuddyPlayedGameCallback playedListCallback = new OnGetBuddyPlayedGameCallback() {
				@Override
				public void onReceive(int errorCode, BuddyPlayedGameList buddyPlayedGameList) {
					if( errorCode == 0 ) {
						List<Buddy> playedList = new ArrayList<Buddy>();
						
						for(BuddyPlayedGame buddyPlayedGame : buddyPlayedGameList.infos) {
							if( blockList.contains(buddyPlayedGame.cn) ) { continue; }
							
							Buddy playedBuddy = ModelFactory.createBuddy();
							playedBuddy.setUserKey(buddyPlayedGame.cn);
							playedList.add(playedBuddy);
						}
						
						buddyListModel.setPlayedList(playedList);
						
						// 친구 목록 획득
						boolean res = getBuddyList(allBuddyListCallback);
						if( !res ) {
							int error = net.zalvovan.m.community.Error.getLastError();
							Result result = new Result(65537, Integer.toString(error));
							listener.onReceiveBuddyList(result, null);
						}
					}
					else {
						int response = (5377==errorCode) ? 69633 : 65537;
						Result result = new Result(response, Integer.toString(errorCode));
						listener.onReceiveBuddyList(result, null);
					}
				}
			};
			
			final OnGetBlockBuddyListCallback buddyListCallback = new OnGetBlockBuddyListCallback() {
				@Override
				public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
					if( errorCode == 0 ) {
						for(BlockBuddy blockBuddy : blockBuddyList.infos) {
							blockList.add(blockBuddy.cn);
						}
						
						// 같은 게임별 친구 목록 획득
						boolean res = getBuddyPlayedGames(gameCode, playedListCallback);
						if( !res ) {
							int error = net.zalvovan.m.community.Error.getLastError();
							Result result = new Result(65537, Integer.toString(error));
							listener.onReceiveBuddyList(result, null);
						}
					}
					else {
						int response = (5377==errorCode) ? 69633 : 65537;
						Result result = new Result(response, Integer.toString(errorCode));
						listener.onReceiveBuddyList(result, null);
					}
				}
			};
			
			// If the first request fails right away, it throws instead of calling the listener.
			// Last error 4865 becomes a null-pointer exception, 4609 becomes an illegal-state
			// exception, and anything else becomes a generic one.
			boolean res = getBlockBuddyList(buddyListCallback);
			if( !res ) {
				int error = net.zalvovan.m.community.Error.getLastError();
				if( 4865 == error ) {
					throw new ZalvovanNullPointerException("Null Pointer Exception");
				}
				else if( 4609 == error ) {
					throw new ZalvovanIllegalStateException("Invalid State");
				}
				else {
					throw new ZalvovanException("Unknown System Error");
				}
			}
		}
		// 채널별 계정인 경우
		else
		{
			// The channel result is passed to the listener unchanged. On failure the list is null.
			ChannelBuddyListListener channelBuddyListListener = new ChannelBuddyListListener() {

				@Override
				public void onReceiveChannelBuddyList(Result result, JSONObject channelBuddyList) {
					if( result.isSuccess() ) {
						BuddyList buddyListModel = ModelFactory.createBuddyList();
						
						List<Buddy> unplayedList = new ArrayList<Buddy>();
						List<Buddy> playedList = new ArrayList<Buddy>();
						
						// app_friends_info fills the played list and friends_info fills the
						// unplayed list. A missing array leaves its list empty.
						JSONArray appFriendArray = channelBuddyList.optJSONArray("app_friends_info");
						JSONArray friendArray = channelBuddyList.optJSONArray("friends_info");
						
						if( appFriendArray != null ) {
							int n = appFriendArray.length();
							for( int i=0; i<n; i++ ) {
								JSONObject buddy = appFriendArray.optJSONObject(i);
								
								if( buddy != null ) {
									Buddy playedBuddy = ModelFactory.createBuddy();
									// optLong gives 0 for a missing user_id, so such an entry gets
									// user key "0".
									playedBuddy.setUserKey(Long.toString(buddy.optLong("user_id")));
									
									playedBuddy.setProfile(ModelFactory.createProfile());
									playedBuddy.getProfile().setNickname(buddy.optString("nickname"));
									playedBuddy.getProfile().setProfileImageUrl(buddy.optString("profile_image_url"));
									// No separate thumbnail is read, so the full image URL is used
									// for both fields.
									playedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.optString("profile_image_url"));
									playedBuddy.getProfile().setMessageBlocked(Boolean.toString(buddy.optBoolean("message_blocked")));
									playedBuddy.getProfile().setHashedUserKey(buddy.optString("hashed_talk_user_id"));
									playedBuddy.getProfile().setMessageUserKey(Long.toString(buddy.optLong("user_id")));
									
									playedList.add(playedBuddy);
								}
							}
						}
						
						if( friendArray != null ) {
							int n = friendArray.length();
							for( int i=0; i<n; i++ ) {
								JSONObject buddy = friendArray.optJSONObject(i);
								
								if( buddy != null ) {
									Buddy unplayedBuddy = ModelFactory.createBuddy();
									unplayedBuddy.setUserKey(Long.toString(buddy.optLong("user_id")));
									
									unplayedBuddy.setProfile(ModelFactory.createProfile());
									unplayedBuddy.getProfile().setNickname(buddy.optString("nickname"));
									unplayedBuddy.getProfile().setProfileImageUrl(buddy.optString("profile_image_url"));
									unplayedBuddy.getProfile().setProfileThumbnailImageUrl(buddy.optString("profile_image_url"));
									unplayedBuddy.getProfile().setMessageBlocked(Boolean.toString(buddy.optBoolean("message_blocked")));
									unplayedBuddy.getProfile().setHashedUserKey(buddy.optString("hashed_talk_user_id"));
									// Only unplayed entries carry supported_device.
									unplayedBuddy.getProfile().setSupportedDevice(Boolean.toString(buddy.optBoolean("supported_device")));
									unplayedBuddy.getProfile().setMessageUserKey(Long.toString(buddy.optLong("user_id")));
									
									unplayedList.add(unplayedBuddy);
								}
							}
						}
						
						buddyListModel.setPlayedList(playedList);
						buddyListModel.setUnplayedList(unplayedList);
						
						listener.onReceiveBuddyList(result, buddyListModel);
					}
					else {
						listener.onReceiveBuddyList(result, null);
					}
				}

				@Override
				public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList) {
					if( result.isSuccess() ) {
						BuddyList buddyListModel = ModelFactory.createBuddyList();
						
						List<Buddy> unplayedList = new ArrayList<Buddy>();
						List<Buddy> playedList = new ArrayList<Buddy>();
						
						// Typed overload: the same split as the JSON form. The message key comes
						// from the channel user key instead of the user key.
						for( ChannelBuddy channelBuddy : channelBuddyList.getPlayedList() ) {
							Buddy playedBuddy = ModelFactory.createBuddy();
							playedBuddy.setUserKey(channelBuddy.getUserKey());
							
							playedBuddy.setProfile(ModelFactory.createProfile());
							playedBuddy.getProfile().setNickname(channelBuddy.getProfile().getNickname());
							playedBuddy.getProfile().setProfileImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							playedBuddy.getProfile().setProfileThumbnailImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							playedBuddy.getProfile().setMessageUserKey(channelBuddy.getChannelUserKey());
							
							playedList.add(playedBuddy);
						}
						
						for( ChannelBuddy channelBuddy : channelBuddyList.getUnplayedList() ) {
							Buddy unplayedBuddy = ModelFactory.createBuddy();
							unplayedBuddy.setUserKey(channelBuddy.getUserKey());
							
							unplayedBuddy.setProfile(ModelFactory.createProfile());
							unplayedBuddy.getProfile().setNickname(channelBuddy.getProfile().getNickname());
							unplayedBuddy.getProfile().setProfileImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							unplayedBuddy.getProfile().setProfileThumbnailImageUrl(channelBuddy.getProfile().getProfileImageUrl());
							unplayedBuddy.getProfile().setMessageUserKey(channelBuddy.getChannelUserKey());
							
							unplayedList.add(unplayedBuddy);
						}
						
						buddyListModel.setPlayedList(playedList);
						buddyListModel.setUnplayedList(unplayedList);
						
						listener.onReceiveBuddyList(result, buddyListModel);
					}
					else {
						listener.onReceiveBuddyList(result, null);
					}
				}
				
			};
			
			getChannelBuddyList(activity, channelBuddyListListener);
		}
	}
}
