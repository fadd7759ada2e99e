package net.zalvovan.m.platform.manager;

import java.util.List;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.platform.api.manager.AbstractManager;

/*
 * Static community wrappers that fetch the manager instance and forward each
 * call to the Community object, reporting errors through the community
 * error codes when the call cannot proceed.
 */
public class Manager extends AbstractManager {
	/**
	 * Gates the play-history and push-activation wrappers, which go ahead only when this equals 3.
	 * It starts at 0, so those calls fail with 4609 until something else sets it to 3.
	 */
	public int state = 0;
	/**
	 * Stays null until a Community is assigned. Every wrapper checks it first and returns false
	 * with 4609 while it is null, so no Community method runs before one is attached.
	 */
	private Community community = null;
	
	// Community
	public static boolean getGameMasterList(OnGetGameMasterListCallback callback) {
		// Every wrapper follows this pattern. On any failure the code is stored with
		// Error.setLastError and false is returned. The callback is not invoked on those paths, so
		// callers should read the last error instead of waiting for the callback. Otherwise the
		// Community method's own return value is passed back unchanged.
		try {
			// getInstance declares the two reflective exceptions caught below. The cast assumes it
			// returns a Manager when given Manager.class.
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				// 4609 is reused for every precondition failure in this class, both a null
				// community and a wrong state. The code alone cannot tell the caller which one
				// happened.
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGameMasterList(callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Uses the same guard as getGameMasterList and differs only in the Community method it calls.
	 * Neither of the two passes the session cookie.
	 */
	public static boolean getGameMasterExtendList(OnGetGameMasterListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGameMasterExtendList(callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getGamePlayHistoryList(String cn, OnGetGamePlayHistoryListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			// only available in the logged-in state
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			// getCookieWithoutDomain is called only after both guards pass, so a failed
			// precondition never reads the cookie.
			return manager.community.getGamePlayHistoryList(getCookieWithoutDomain(), cn, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * This overload adds gameCode and applies the same two guards as the single-argument form,
	 * including the state check.
	 */
	public static boolean getGamePlayHistoryList(String cn, String gameCode, OnGetGamePlayHistoryListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getGamePlayHistoryList(getCookieWithoutDomain(), cn, gameCode, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Requires state 3, like the play-history list calls.
	 */
	public static boolean getRecentGamePlayHistory(String cn, OnGetRecentGamePlayHistoryCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getRecentGamePlayHistory(getCookieWithoutDomain(), cn, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * From here on, the group and talk wrappers check only that the community is set, not the
	 * state. They pass the cookie as the first argument.
	 */
	public static boolean getGroupList(OnGetGroupListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupList(getCookieWithoutDomain(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * The arguments follow the cookie in the order given. fixedGroupFlag is a String and is passed
	 * through as is.
	 */
	public static boolean addGroup(String buddyCn, String fixedGroupFlag, String groupName, OnAddGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.addGroup(getCookieWithoutDomain(), buddyCn, fixedGroupFlag, groupName, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean removeGroup(long groupSeq, OnRemoveGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.removeGroup(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * buddyCnList is forwarded as given. This method does no null or empty check on it.
	 */
	public static boolean inviteGroup(long groupSeq, List<String> buddyCnList, OnInviteGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.inviteGroup(getCookieWithoutDomain(), groupSeq, buddyCnList, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getGroupProfiles(long groupSeq, OnGetGroupProfileListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupProfiles(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * limit is forwarded without a range check, so zero or negative values reach Community
	 * unchanged.
	 */
	public static boolean getGroupTalkList(long groupSeq, int limit, OnGetGroupTalkListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupTalkList(getCookieWithoutDomain(), groupSeq, limit, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Paged form. talkSeq and loadType are passed through with no validation in this method.
	 */
	public static boolean getGroupTalkList(long groupSeq, int limit, long talkSeq, String loadType, OnGetGroupTalkListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupTalkList(getCookieWithoutDomain(), groupSeq, limit, talkSeq, loadType, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getGroupNewTalkNum(long groupSeq, OnGetGroupNewTalkNumCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getGroupNewTalkNum(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getAllGroupNewTalkNum(OnGetAllGroupNewTalkNumCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getAllGroupNewTalkNum(getCookieWithoutDomain(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Here the caller supplies gameCode, while the push-activation wrappers take it from
	 * getGameCode().
	 */
	public static boolean sendGroupTalk(String gameCode, long groupSeq, String content, int contentType, long clientTalkSeq, OnSendGroupTalkCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.sendGroupTalk(getCookieWithoutDomain(), gameCode, groupSeq, content, contentType, clientTalkSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getFixedGroupList(OnGetFixedGroupListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getFixedGroupList(getCookieWithoutDomain(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean removeFixedGroup(long groupSeq, OnRemoveFixedGroupCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.removeFixedGroup(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getTalkGroupReadSeq(long groupSeq, OnGetTalkGroupReadSeqListCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getTalkGroupReadSeq(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getMyLastReadTalkSeq(long groupSeq, OnGetMyLastReadTalkSeqCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getMyLastReadTalkSeq(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean getLastTalkSeq(long groupSeq, OnGetLastTalkSeqCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.getLastTalkSeq(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Requires state 3, like the play-history calls. The game code comes from getGameCode(), not
	 * from an argument.
	 */
	public static boolean setDisablePushActivate(OnSetPushActivateCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.setDisablePushActivate(getCookieWithoutDomain(), getGameCode(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Mirrors setDisablePushActivate, with the same guards, the same callback type and the same
	 * source for the game code.
	 */
	public static boolean setEnablePushActivate(OnSetPushActivateCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.setEnablePushActivate(getCookieWithoutDomain(), getGameCode(), callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * Requires state 3. cnList is forwarded without checks.
	 */
	public static boolean getPushActivate(List<String> cnList, OnGetPushActivateCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			if (3 != manager.state) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			
			return manager.community.getPushActivate(getCookieWithoutDomain(), cnList, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * talkNumber, uuid and castType are forwarded unchecked. This wrapper does not check the
	 * state.
	 */
	public static boolean readNotificationEvent(long groupSeq, long talkNumber, String uuid, String castType, OnNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.readNotificationEvent(getCookieWithoutDomain(), groupSeq, talkNumber, uuid, castType, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * This overload identifies the event by talkSeq and uuid. The other overload uses listenKey,
	 * cast and content instead.
	 */
	public static boolean writeNotificationEvent(long groupSeq, long talkSeq, String uuid, OnWriteNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.writeNotificationEvent(getCookieWithoutDomain(), groupSeq, talkSeq, uuid, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * contentType is a String here, unlike the int contentType taken by sendGroupTalk.
	 */
	public static boolean writeNotificationEvent(long groupSeq, String listenKey, String cast, String content, String contentType, OnWriteNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.writeNotificationEvent(getCookieWithoutDomain(), groupSeq, listenKey, cast, content, contentType, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	/**
	 * inviteCnt is forwarded unchecked. goOutNotificationEvent takes no count.
	 */
	public static boolean goInNotificationEvent(long groupSeq, int inviteCnt, OnNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.goInNotificationEvent(getCookieWithoutDomain(), groupSeq, inviteCnt, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
	public static boolean goOutNotificationEvent(long groupSeq, OnNotificationEventCallback callback) {
		try {
			Manager manager = (Manager) getInstance(Manager.class);
			if (manager.community == null) {
				net.zalvovan.m.community.Error.setLastError(4609);
				return false;
			}
			return manager.community.goOutNotificationEvent(getCookieWithoutDomain(), groupSeq, callback);
		} catch (InstantiationException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			net.zalvovan.m.community.Error.setLastError(4353);
			return false;
		}
	}
	
}
