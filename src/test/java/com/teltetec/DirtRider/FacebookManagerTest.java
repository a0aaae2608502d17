/*
 * Drives FacebookManager the way the engine does and checks the exact strings that reach
 * Engine.calls. Log-in state lives in SharedPreferences, and Graph data comes from the file named
 * by the facebook.graph property. Each test starts with no active session and a fresh launch, and
 * Printed captures out and err. engine() drains the recorded calls, so each assertion sees only
 * what the steps since the previous drain produced. Tests that point facebook.graph at an empty
 * JSON object rely on tearDown to bring the default file back.
 */
package com.teltetec.DirtRider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Session;

import engine.DirtRiderStart;
import engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facebook, through FacebookManager as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
	/**
	 * Every session state change reaches the engine as this prefix followed by the SessionState
	 * name.
	 */
	private static final String STATUS = "OSCommand Facebook_OnUpdateSessionStatus ";

	@Rule
	public final Printed printed = new Printed();

	private final FacebookManager facebook = new FacebookManager();

	@Before
	public void setUp() {
		// The active session is static, so without this a session from an earlier test would carry
		// over.
		Session.setActiveSession(null);
		DirtRiderStart.launch();
		// Drops whatever the launch sent, so the assertions count only each test's own calls.
		Engine.calls.clear();
	}

	@After
	public void tearDown() {
		// Request.graph reloads whenever the property names another file, so clearing it brings
		// the default data back.
		System.clearProperty("facebook.graph");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached the engine since the last call, which is then forgotten. */
	private static List<String> engine() {
		List<String> calls = new ArrayList<>(Engine.calls);
		Engine.calls.clear();
		return calls;
	}

	private void logIn() {
		facebook.CreateSession();
		facebook.Login();
		// Drains CREATED, OPENING and OPENED, so the test body starts from an empty record.
		engine();
	}

	@Test
	public void sessionStatesReachTheEngineAndALogInIsRemembered() {
		facebook.CreateSession();
		facebook.Login();
		// With no cached token the session starts CREATED. The default Graph data holds me, so
		// openForRead reports OPENING and then OPENED.
		assertEquals(Arrays.asList(STATUS + "CREATED", STATUS + "OPENING", STATUS + "OPENED"), engine());

		Session.setActiveSession(null); // the app starts again
		// openForRead saved a token under the app id, so this new session starts
		// CREATED_TOKEN_LOADED.
		facebook.CreateSession();
		facebook.Login();
		facebook.Logout();
		assertEquals(Arrays.asList(STATUS + "CREATED_TOKEN_LOADED", STATUS + "OPENING", STATUS + "OPENED", STATUS + "CLOSED"), engine());

		// Logout removed the cached token, so a new session starts plain CREATED again.
		facebook.CreateSession();
		assertEquals(Arrays.asList(STATUS + "CREATED"), engine());
	}

	@Test
	public void loginStartsOnlyFromACreatedSessionAndFailsForAnUnknownUser() throws Exception {
		// Login before CreateSession, and again once the session is OPENED, must send nothing to
		// the engine.
		facebook.Login();
		logIn();
		facebook.Login();
		assertTrue(engine().isEmpty());

		File graph = File.createTempFile("graph", ".json");
		Files.write(graph.toPath(), "{}".getBytes());
		// {} has no me entry, so openForRead ends CLOSED_LOGIN_FAILED. The token saved by logIn
		// still makes the session start CREATED_TOKEN_LOADED.
		System.setProperty("facebook.graph", graph.getPath());
		Session.setActiveSession(null);
		facebook.CreateSession();
		facebook.Login();
		assertEquals(Arrays.asList(STATUS + "CREATED_TOKEN_LOADED", STATUS + "OPENING", STATUS + "CLOSED_LOGIN_FAILED"), engine());
	}

	@Test
	public void userInfoReachesTheEngine() {
		logIn();
		facebook.GetUserinfo();
		assertEquals(Arrays.asList("OSCommand Facebook_OnUpdateUserinfo {id = '100001', name = 'Dana Rider', gender = 'female', picture = 'file:stubs/facebook-picture.png'}"), engine());
	}

	@Test
	public void installedFriendsReachTheEngineThenTheEnd() {
		logIn();
		// Each friend is its own call with a trailing space. An OnUpdateUserFriends call with no
		// data closes the list.
		facebook.GetUserFriends();
		assertEquals(Arrays.asList(
				"OSCommand Facebook_OnReceiveUserFriend {id = '100002', name = 'Sam Jumper', gender = 'male', picture = 'file:stubs/facebook-picture.png'} ",
				"OSCommand Facebook_OnReceiveUserFriend {id = '100004', name = 'Lee Ramp', gender = 'male', picture = 'file:stubs/facebook-picture.png'} ",
				"OSCommand Facebook_OnUpdateUserFriends "), engine());
	}

	@Test
	public void failedRequestsAndALogoutWithNoSessionThrowNothing() throws Exception {
		// No session exists yet, and this must not throw.
		facebook.Logout();
		logIn();
		File graph = File.createTempFile("graph", ".json");
		Files.write(graph.toPath(), "{}".getBytes());
		System.setProperty("facebook.graph", graph.getPath());
		// Against {}, both GET requests get an Unknown path error. User info then sends nothing,
		// while the friends request still sends its closing call.
		facebook.GetUserinfo();
		facebook.GetUserFriends();
		assertEquals(Arrays.asList("OSCommand Facebook_OnUpdateUserFriends "), engine());
		// Printed captures err as well, so a printed NullPointerException trace from a missing
		// graph object would fail this check.
		assertFalse(printed.toString().contains("NullPointerException"));
	}

	@Test
	public void likesArePrinted() {
		logIn();
		// Likes reach only the printed output, never the engine.
		facebook.GetUserLikes();
		assertTrue(printed.toString().contains("{id = '200001', name = 'Motocross', created_time = '2013-05-01T10:00:00+0000'}, "
				+ "{id = '200002', name = 'Dirt Rider', created_time = '2013-06-12T18:30:00+0000'}, "));
	}

	@Test
	public void dialogsShowOnlyForAnOpenSessionAndPublishWhenClosed() {
		facebook.CreateSession();
		engine();
		// The session is only CREATED here, so no dialog may appear.
		facebook.FeedDialog("https://example.com", "pic", "name", "caption", "description");
		assertNull(ShadowDialog.getLatestDialog());

		facebook.Login();
		engine();
		facebook.FeedDialog("https://example.com", "pic", "name", "caption", "description");
		assertEquals(Arrays.asList(STATUS + "PUBLISHING"), engine());
		// Closing the dialog is what reports PUBLISHED. The text it returns begins with the dialog
		// kind.
		assertTrue(DirtRiderStart.closeDialog().startsWith("feed "));
		assertEquals(Arrays.asList(STATUS + "PUBLISHED"), engine());

		facebook.ApprequestDialog("title", "message");
		assertTrue(DirtRiderStart.closeDialog().startsWith("apprequests "));
		// Unlike the feed dialog, nothing is drained before closing, so both statuses arrive in
		// one list.
		assertEquals(Arrays.asList(STATUS + "PUBLISHING", STATUS + "PUBLISHED"), engine());
	}

	@Test
	public void achievementAsksForPublishActionsFirstThenPosts() {
		logIn();
		// logIn grants no publish_actions. The first post therefore only requests that permission,
		// which the session reports as OPENED_TOKEN_UPDATED. The second post holds it and
		// succeeds. idle() runs the batch that executeBatchAsync posted to the main looper.
		facebook.PostAchievement("https://example.com/achievement");
		idle();
		assertEquals(Arrays.asList(STATUS + "OPENED_TOKEN_UPDATED"), engine());
		assertFalse(printed.toString().contains("Achievement posted"));

		facebook.PostAchievement("https://example.com/achievement");
		idle();
		assertTrue(printed.toString().contains("Achievement posted successfully"));
	}

	@Test
	public void scoreErrorAsksForPublishActionsThenPosts() {
		logIn();
		// Unlike the achievement test, nothing is idled here, so the score path must finish within
		// the call itself.
		facebook.PostScore();
		assertEquals(Arrays.asList(STATUS + "OPENED_TOKEN_UPDATED"), engine());

		facebook.PostScore();
		assertTrue(printed.toString().contains("Score posted successfully to Facebook"));
	}

	@Test
	public void pictureReachesTheEngineNullWhenUnreadableAndNothingForNoUrl() {
		facebook.GetImage("file:stubs/facebook-picture.png", "pic1");
		facebook.GetImage("file:stubs/no-such-picture.png", "pic2");
		facebook.GetImage(null, "pic3");
		// A readable file gives its size, an unreadable one gives null, and a null URL sends
		// nothing at all.
		assertEquals(Arrays.asList("FacebookImage pic1 160x160", "FacebookImage pic2 null"), engine());
	}

	@Test
	public void hashkeyIsTheSigningCertificatesSha1() {
		assertEquals("No Hashkey", facebook.GetHashkey("com.teltetec.DirtRider"));
		DirtRiderStart.certificate("01020304");
		// The expected string keeps the trailing newline of the encoded digest.
		assertEquals("EtraH/9NR4et4zMxRyAsO0Q+N28=\n", facebook.GetHashkey("com.teltetec.DirtRider"));
	}
}
