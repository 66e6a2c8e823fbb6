/*
 * Tests JsonUtil's parsers on hand-written bodies: the status and content envelope, the photo
 * detail's nested tag lists and its replies with quotes, and bodies that are null, empty or not
 * JSON.
 */
package com.valrirel.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.valrirel.model.JD_PhotoAndVideo;
import com.valrirel.model.ResultUtil;
import com.valrirel.model.TagPostDetailListReply;
import com.valrirel.view_tag_group.TagInfo;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	/** The status/content envelope every answer carries. */
	@Test
	public void envelopeGivesStatusAndContent() {
		// Content is returned as sent, "+" included, with no URL decoding.
		ResultUtil r = JsonUtil.getResultUtil("{\"status\":\"0\",\"content\":\"wrong+code\",\"pic\":\"p.jpg\"}");
		assertEquals("0", r.getStatus());
		assertEquals("wrong+code", r.getContent());
		assertEquals("p.jpg", r.getPic());
	}

	/** A photo's tags per picture, and replies each with their quote, as the detail screen reads them. */
	@Test
	public void nestedListsOfThePhotoDetail() {
		String json = "{\"tag\":[[{\"x\":\"0.25\",\"y\":\"0.5\",\"c\":\"cat\",\"d\":\"right\"},"
				+ "{\"x\":\"0.1\",\"y\":\"0.1\",\"c\":\"hat\",\"d\":\"down\"}],[]],"
				+ "\"replylist\":[{\"id\":\"7\",\"username\":\"amy\",\"floor\":\"2\","
				+ "\"quote\":{\"quotecontent\":\"hi\",\"quotefloor\":\"1\",\"quoteusername\":\"bob\"}}]}";
		// Relative positions are scaled by the width passed in; with 720, x 0.25 gives 180 and y
		// 0.5 gives 360.
		ArrayList<ArrayList<TagInfo>> tags = JsonUtil.getTagPostDetailListTags(json, 720);
		assertEquals(2, tags.size());
		assertEquals(2, tags.get(0).size());
		// An empty inner array gives an empty list, so the second picture keeps its place.
		assertTrue(tags.get(1).isEmpty());
		TagInfo first = tags.get(0).get(0);
		assertEquals(180, first.leftMargin);
		assertEquals(360, first.topMargin);
		assertEquals("cat", first.bname);
		assertEquals(TagInfo.Direction.Right, first.direct);
		// The server's "down" is read as Bottom.
		assertEquals(TagInfo.Direction.Bottom, tags.get(0).get(1).direct);
		// The send screen maps the direction's text back to the server's words.
		assertEquals("bottom", String.valueOf(tags.get(0).get(1).direct));

		// Replies come from the same body, each with its quote read into a nested object.
		ArrayList<TagPostDetailListReply> replies = JsonUtil.getTagPostDetailListReply(json);
		assertEquals(1, replies.size());
		assertEquals("amy", replies.get(0).getUsername());
		assertEquals("bob", replies.get(0).getQuote().getQuoteusername());
		assertEquals("1", replies.get(0).getQuote().getQuotefloor());
	}

	/** An empty, missing or non-JSON body gives an envelope whose status is not "1" and empty lists. */
	@Test
	public void malformedOrEmptyBodies() {
		// Null, empty and HTML bodies all give an empty status instead of throwing.
		assertEquals("", JsonUtil.getResultUtil(null).getStatus());
		assertEquals("", JsonUtil.getResultUtil("").getStatus());
		assertEquals("", JsonUtil.getResultUtil("<html>502</html>").getStatus());
		ArrayList<JD_PhotoAndVideo> none = JsonUtil.getHomePageList("<html>502</html>");
		assertTrue(none.isEmpty());
		assertTrue(JsonUtil.getHomePageList(null).isEmpty());
		// A status of "1" with no list still gives an empty list.
		assertTrue(JsonUtil.getHomePageList("{\"status\":\"1\"}").isEmpty());
	}
}
