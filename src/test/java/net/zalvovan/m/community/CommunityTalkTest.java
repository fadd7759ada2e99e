/*
 * Covers talk groups, messages, read marks, fixed groups and notification-event rooms of
 * Community. Two or three new users share each group through their own cookie lists, and each test
 * is one ordered story. Later counts and sequence numbers depend on the talks sent and read before
 * them. Callback values are taken in call order through reply(), and the contents and members
 * helpers reduce result lists to comparable lists.
 */
package net.zalvovan.m.community;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.community.data.talk.FixedGroupList;
import net.zalvovan.m.community.data.talk.Group;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.NewTalkNumList;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.community.data.talk.TalkGroupProfile;
import net.zalvovan.m.community.data.talk.TalkGroupProfileList;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeq;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;
import net.zalvovan.m.community.data.talk.TalkList;

import org.junit.Test;

public class CommunityTalkTest extends CommunityTestCase {
	@Test
	public void groupsTalksAndReadMarks() {
		String me = newUser();
		String friend = newUser();
		String third = newUser();
		List<String> mine = cookie(me);
		List<String> theirs = cookie(friend);

		// Type "N" makes an ordinary group; the "Y" group made later is the one listed among fixed
		// groups.
		community.addGroup(mine, friend, "N", "chat", (code, seq, description) -> reply(code, seq));
		long group = (Long) reply()[1];
		// The client sequence 7 is echoed back in [1], and the server assigns the talk's own
		// sequence in [2].
		community.sendGroupTalk(mine, GAME, group, "hi", 1, 7L, (code, clientSeq, seq) -> reply(code, clientSeq, seq));
		Object[] sent = reply();
		assertEquals(Arrays.asList(0, 7L), Arrays.asList(sent).subList(0, 2));
		long hi = (Long) sent[2];

		community.getGroupNewTalkNum(theirs, group, (code, num) -> reply(code, num));
		assertEquals(Arrays.asList(0, 1), Arrays.asList(reply()));
		community.getAllGroupNewTalkNum(theirs, (code, list) -> reply(code, list));
		NewTalkNumList counts = (NewTalkNumList) reply()[1];
		// friend's single count entry holds the group, its latest talk, which is hi, and one
		// unread talk.
		assertEquals(Arrays.asList(group, hi, 1), Arrays.asList(counts.infos.get(0).groupSeq, counts.infos.get(0).talkSeq, counts.infos.get(0).talkNum));

		community.sendGroupTalk(theirs, GAME, group, "yo", 1, 8L, (code, clientSeq, seq) -> reply(code, clientSeq, seq));
		long yo = (Long) reply()[2];
		// The asked count 10 is echoed back even though only two talks exist. Fetching the list
		// clears friend's unread count and moves friend's read mark to yo.
		community.getGroupTalkList(theirs, group, 10, (code, count, list) -> reply(code, count, list));
		Object[] talks = reply();
		assertEquals(10, talks[1]);
		assertEquals(Arrays.asList("hi", "yo"), contents((TalkList) talks[2]));
		assertEquals(me, ((TalkList) talks[2]).infos.get(0).senderCn);
		community.getGroupNewTalkNum(theirs, group, (code, num) -> reply(code, num));
		assertEquals(0, reply()[1]);
		community.getMyLastReadTalkSeq(theirs, group, (code, seq) -> reply(code, seq));
		assertEquals(yo, reply()[1]);

		// Fetching one talk from hi in direction "D" gives hi itself; fetching one with no anchor
		// gives the latest, yo.
		community.getGroupTalkList(mine, group, 1, hi, "D", (code, count, list) -> reply(code, count, list));
		assertEquals(Arrays.asList("hi"), contents((TalkList) reply()[2]));
		community.getGroupTalkList(mine, group, 1, (code, count, list) -> reply(code, count, list));
		assertEquals(Arrays.asList("yo"), contents((TalkList) reply()[2]));
		community.getTalkGroupReadSeq(mine, group, (code, list) -> reply(code, list));
		List<TalkGroupReadSeq> marks = ((TalkGroupReadSeqList) reply()[1]).infos;
		// After both members have fetched the list, each read mark is at yo.
		assertEquals(Arrays.asList(me, friend, yo, yo), Arrays.asList(marks.get(0).cn, marks.get(1).cn, marks.get(0).talkSeq, marks.get(1).talkSeq));
		community.getLastTalkSeq(mine, group, (code, seq) -> reply(code, seq));
		assertEquals(yo, reply()[1]);

		community.getGroupList(mine, (code, list) -> reply(code, list));
		Group listed = ((GroupList) reply()[1]).infos.get(0);
		// The group list shows the latest talk and its sender, plus both members in join order.
		assertEquals(Arrays.asList(group, "yo", friend), Arrays.asList(listed.groupSeq, listed.content, listed.senderCn));
		assertEquals(Arrays.asList(me, friend), listed.joinCnList);

		community.inviteGroup(mine, group, Arrays.asList(third), (code, result) -> reply(code, result));
		assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
		community.getGroupProfiles(mine, group, (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(me, friend, third), members((TalkGroupProfileList) reply()[1]));
		// third leaves with their own cookie, which takes third out of the member profiles.
		community.removeGroup(cookie(third), group, (code, result) -> reply(code, result));
		assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
		community.getGroupProfiles(mine, group, (code, list) -> reply(code, list));
		assertEquals(Arrays.asList(me, friend), members((TalkGroupProfileList) reply()[1]));

		community.addGroup(mine, friend, "Y", "team", (code, seq, description) -> reply(code, seq));
		long fixed = (Long) reply()[1];
		community.getFixedGroupList(mine, (code, list) -> reply(code, list));
		FixedGroupList fixedGroups = (FixedGroupList) reply()[1];
		// The "Y" group appears here with its name; the earlier "N" group does not.
		assertEquals(Arrays.asList(fixed, "team"), Arrays.asList(fixedGroups.infos.get(0).groupSeq, fixedGroups.infos.get(0).groupName));
		community.removeFixedGroup(mine, fixed, (code, result) -> reply(code, result));
		assertEquals(Arrays.asList(0, true), Arrays.asList(reply()));
		community.getFixedGroupList(mine, (code, list) -> reply(code, list));
		assertEquals(0, ((FixedGroupList) reply()[1]).infos.size());

		// Making a group with yourself fails with DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN and
		// sequence 0.
		community.addGroup(mine, me, "N", "", (code, seq, description) -> reply(code, seq));
		assertEquals(Arrays.asList(Error.DUKE_ERROR_TALK_GROUP_CN_EQUALS_BUDDYCN, 0L), Arrays.asList(reply()));
	}

	@Test
	public void notificationEventRooms() {
		String me = newUser();
		String guest = newUser();
		List<String> mine = cookie(me);
		List<String> theirs = cookie(guest);
		community.addGroup(mine, newUser(), "N", "event", (code, seq, description) -> reply(code, seq));
		long group = (Long) reply()[1];

		// guest joins the event room and writes to it with the six-argument form.
		community.goInNotificationEvent(theirs, group, 1, code -> reply(code));
		assertEquals(0, reply()[0]);
		community.writeNotificationEvent(theirs, group, "key", "cast", "welcome", "1", (code, talk) -> reply(code, talk));
		Talk written = (Talk) reply()[1];
		assertEquals(Arrays.asList(guest, "welcome", "1"), Arrays.asList(written.senderCn, written.content, written.contentType));

		// The four-argument form, given 0L and a uuid, hands me the same talk guest wrote.
		community.writeNotificationEvent(mine, group, 0L, "uuid", (code, talk) -> reply(code, talk));
		assertEquals(written.talkSeq, ((Talk) reply()[1]).talkSeq);
		community.getGroupNewTalkNum(mine, group, (code, num) -> reply(code, num));
		assertEquals(1, reply()[1]);
		// Reading that talk clears me's single unread count.
		community.readNotificationEvent(mine, group, written.talkSeq, "uuid", "push", code -> reply(code));
		assertEquals(0, reply()[0]);
		community.getGroupNewTalkNum(mine, group, (code, num) -> reply(code, num));
		assertEquals(0, reply()[1]);

		community.goOutNotificationEvent(theirs, group, code -> reply(code));
		assertEquals(0, reply()[0]);
		community.getGroupProfiles(mine, group, (code, list) -> reply(code, list));
		// After guest leaves, two profiles remain: me and the user the group was made with.
		assertEquals(2, ((TalkGroupProfileList) reply()[1]).infos.size());

		// A group sequence of -1 gives EVENT_NOTIFICATION_INTERNAL_ERROR.
		community.goInNotificationEvent(theirs, -1L, 1, code -> reply(code));
		assertEquals(Error.EVENT_NOTIFICATION_INTERNAL_ERROR, reply()[0]);
	}

	private static List<String> contents(TalkList list) {
		List<String> contents = new ArrayList<String>();
		for (Talk talk : list.infos) {
			contents.add(talk.content);
		}
		return contents;
	}

	private static List<String> members(TalkGroupProfileList list) {
		List<String> cns = new ArrayList<String>();
		for (TalkGroupProfile profile : list.infos) {
			cns.add(profile.cn);
		}
		return cns;
	}
}
