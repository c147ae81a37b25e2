package org.bi.sso.service.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionManager;
import org.bi.sso.service.param.DynamicParam;
import org.bi.webbace.bean.UserSessionBean;
import org.bi.webbace.util.InitParamUtil;
import org.bi.webbace.util.SessionInfoUtil;
import org.bi.webbace.util.mybatis.MybatisDao;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * 功能：统一登录入口的测试，使用MariaDB与stubs/PortalStub.java（由.ci/run启动）
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public class SsoControllerTest {

	/**
	 * The redirect after a successful login with no forward. It depends on WEB_PATH from
	 * config.properties.
	 */
	private static final String HOME = InitParamUtil.WEB_PATH + "/platform/frame/login";
	/**
	 * Must match the stored SSO_RELOGIN_URL, because dynamicParamsComeFromTheParameterTable
	 * restores that parameter from this constant.
	 */
	private static final String RELOGIN = "http://127.0.0.1:18081/relogin";

	@Autowired
	private WebApplicationContext wac;
	private MockMvc mvc;
	private MockHttpSession session;

	@BeforeClass
	public static void loadRows() throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		run(new FileReader("stubs/rows.sql"));
		// DynamicParam loads here, after the rows: no request may reach an outside address
		for (String uri : new String[] {DynamicParam.SSO_HTTP_URI, DynamicParam.SSO_HTTP_URI_INNER, DynamicParam.SSO_RELOGIN_URL}) {
			// The URI is the assertion message, so a failure names the address that is not on the
			// loopback host.
			assertTrue(uri, uri.startsWith("http://127.0.0.1:"));
		}
	}

	@Before
	public void setUp() {
		// A new MockMvc and session for each test keep login state from leaking between tests; the
		// database itself is not reset.
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		session = new MockHttpSession();
	}

	@Test
	public void tokenLoginBuildsTheSessionFromTheDatabase() throws Exception {
		// x-forwarded-for is expected to become the stored IP instead of the mock's own remote
		// address, as checked below.
		assertEquals(HOME, entry(get("/sso/union-entry?token=tok-u1").header("x-forwarded-for", "10.0.0.9")));
		UserSessionBean user = SessionInfoUtil.getUserSessBean(session);
		assertEquals("u1", user.getUserID());
		// assertArrayEquals compares element by element, so the order of job ids matters.
		assertArrayEquals(new String[] {"B", "C"}, user.getJobIdArray());
		// rights of jobs B and C for company flag F1 only, grouped by function
		assertEquals("[F01, F02]", new TreeSet<String>(user.getFuncRightMap().keySet()).toString());
		// TreeMap and TreeSet sort the keys, so the string comparison doesn't depend on hash
		// order. F02 has a single entry, so it is compared directly.
		assertEquals("{edit=0, view=1}", new TreeMap<String, String>(user.getFuncRightMap().get("F01")).toString());
		assertEquals("{view=1}", user.getFuncRightMap().get("F02").toString());
		assertEquals("green", user.getCompanyTheme());
		assertEquals("10.0.0.9", user.getIpAddress());
		// The token is also kept in the session under the tokenId attribute.
		assertEquals("tok-u1", session.getAttribute("tokenId"));
	}

	@Test
	public void innerPortalTakesATokenTheOuterRefuses() throws Exception {
		// As the test name states, the outer check refuses tok-u2 and the inner one accepts it. A
		// home redirect here therefore needs the inner check to be tried.
		assertEquals(HOME, entry(get("/sso/union-entry?token=tok-u2")));
		assertEquals("u2", SessionInfoUtil.getUserSessBean(session).getUserID());
	}

	@Test
	public void forwardsAfterLogin() throws Exception {
		String web = InitParamUtil.WEB_PATH;
		// A known forward maps to a page ending in data_manage or manage_report, with the other
		// query parameters passed on in request order.
		assertEquals(web + "/platform/openapi/openapi-queryone/data_manage?ApiCode=A1",
				entry(get("/sso/union-entry?token=tok-u1&forward=/platform/openapi/openapi-queryone&ApiCode=A1")));
		assertEquals(web + "/platform/resmanage/data/data-dacp/data_manage?userName=n&dbName=d&dataName=t",
				entry(get("/sso/union-entry?token=tok-u1&forward=/platform/resmanage/data/data-dacp&userName=n&dbName=d&dataName=t")));
		// The report key a b&c is form-encoded to a+b%26c, so the space becomes + and the &
		// becomes %26.
		assertEquals(web + "/platform/dataview/view/manage_report?forwardReportId=R1&forwardReportKey=a+b%26c",
				entry(get("/sso/union-entry?token=tok-u1&forwardReportId=R1").param("forwardReportKey", "a b&c")));
		// An unmapped forward is appended to WEB_PATH unchanged, with no parameters added.
		assertEquals(web + "/x/page", entry(get("/sso/union-entry?token=tok-u1&forward=/x/page")));
	}

	@Test
	public void liveSessionSkipsThePortalUnlessAnotherUserComes() throws Exception {
		// Logs in u1; every later call reuses this session.
		entry(get("/sso/union-entry?token=tok-u1"));
		// With a live session and no token, the entry goes home without asking the portal.
		assertEquals(HOME, entry(get("/sso/union-entry")));
		assertEquals(InitParamUtil.WEB_PATH + "/x/page", entry(get("/sso/union-entry?userId=u1&forward=/x/page")));
		// A userId different from the session's user, with no token, is sent to relogin.
		assertEquals(RELOGIN, entry(get("/sso/union-entry?userId=u2")));
		// With a token, u2 logs in and replaces u1 as the session's user.
		assertEquals(HOME, entry(get("/sso/union-entry?userId=u2&token=tok-u2")));
		assertEquals("u2", SessionInfoUtil.getUserSessBean(session).getUserID());
	}

	@Test
	public void proxyLoginAddsOrUpdatesTheUserAndSyncsTheAdminProjects() throws Exception {
		// Removes only what this test creates, so a rerun starts from the same state; rows from
		// rows.sql are kept.
		run(new StringReader("DELETE FROM sys_user WHERE user_id IN ('s1', 's2', 's9');\nDELETE FROM sys_user_job WHERE user_id IN ('s1', 's2', 's9');"
				+ "\nDELETE FROM sys_login_log WHERE user_id = 's1';\nDELETE FROM sys_db_info WHERE project_id IN ('P1', 'P2');"));
		// The proxy headers carry the user id and login name, and User-agent is recorded as the
		// browser version.
		assertEquals(HOME, entry(proxy("s1", "staff one").header("User-agent", "ua")));
		UserSessionBean user = SessionInfoUtil.getUserSessBean(session);
		assertArrayEquals(new String[] {"B"}, user.getJobIdArray());
		// Projects and roles come from the platform's staff projects answer for s1; of the two,
		// only P1 reaches the pm list.
		assertEquals("{P1=Project one, P2=Project two}", new TreeMap<String, String>(user.getProjectIdMap()).toString());
		assertEquals(Arrays.asList("P1"), user.getPmProjectIdList());
		assertEquals("blue", user.getCompanyTheme());
		// On first login, each database of P1 is inserted with admin_id set to the logging user
		// s1, and P2 adds no rows. Columns read as db_id, name, project and admin.
		assertEquals(Arrays.asList("D1 sales P1 s1", "D2 stock P1 s1"), rows("SELECT * FROM sys_db_info WHERE project_id IN ('P1', 'P2') ORDER BY db_id"));

		// Changes D1 so the next login can show which columns of an existing row are rewritten.
		run(new StringReader("UPDATE sys_db_info SET db_name = 'old', admin_id = 'zz' WHERE db_id = 'D1';"));
		entry(proxy("s1", "staff renamed"));
		// The second login updates the existing user's name and still leaves one job row.
		assertEquals(Arrays.asList("s1 staff renamed B"), rows("SELECT u.user_id, user_name, job_id FROM sys_user u JOIN sys_user_job j ON j.user_id = u.user_id WHERE u.user_id = 's1'"));
		// D1's name is refreshed from old back to sales, while its admin_id stays zz, so existing
		// rows keep their admin.
		assertEquals(Arrays.asList("D1 sales P1 zz", "D2 stock P1 s1"), rows("SELECT * FROM sys_db_info WHERE project_id IN ('P1', 'P2') ORDER BY db_id"));
		// The second log row has a null browser version because no User-agent was sent. The DESC
		// tie-break puts ua ahead of null when both rows share an admin_time.
		assertEquals(Arrays.asList("s1 127.0.0.1 ua", "s1 127.0.0.1 null"), rows("SELECT user_id, ip_address, browser_version FROM sys_login_log WHERE user_id = 's1' ORDER BY admin_time, browser_version DESC"));

		// a member only: job C; unknown to the platform: job A
		entry(proxy("s2", "staff two"));
		entry(proxy("s9", "staff nine"));
		assertEquals(Arrays.asList("s2 C", "s9 A"), rows("SELECT * FROM sys_user_job WHERE user_id IN ('s2', 's9') ORDER BY user_id"));
	}

	@Test
	public void failedLoginsGoToRelogin() throws Exception {
		// Fails with no token, no proxy header and no session.
		assertEquals(RELOGIN, entry(get("/sso/union-entry")));
		assertEquals(RELOGIN, entry(get("/sso/union-entry?token=unknown")));
		// u3 is known to the outer portal but has no jobs
		assertEquals(RELOGIN, entry(get("/sso/union-entry?token=tok-u3")));
		// This forward without dataName fails even though the token is valid.
		assertEquals(RELOGIN, entry(get("/sso/union-entry?token=tok-u1&forward=/platform/resmanage/data/data-dacp&userName=n&dbName=d")));
		// A login name header without the user id header is not enough to log in.
		assertEquals(RELOGIN, entry(get("/sso/union-entry").header("http_x_proxy_cas_loginname", "staff one")));
	}

	@Test
	public void dynamicParamsComeFromTheParameterTable() throws Exception {
		// The outer URI comes back through getParamValue, and the inner one through DynamicParam's
		// static field.
		assertEquals("http://127.0.0.1:18081/outer/ssoAuth", DynamicParam.getParamValue("SSO_HTTP_URI"));
		assertEquals("http://127.0.0.1:18081/inner/ssoAuth", DynamicParam.SSO_HTTP_URI_INNER);
		assertTrue(DynamicParam.checkParamCode("SSO_RELOGIN_URL"));
		try {
			// modifyParamValue returns true for a known code, and the new relogin address takes
			// effect on the very next request.
			assertTrue(DynamicParam.modifyParamValue("SSO_RELOGIN_URL", "http://127.0.0.1:18081/other"));
			assertEquals("http://127.0.0.1:18081/other", entry(get("/sso/union-entry")));
		} finally {
			// Restored in finally, so later tests still see RELOGIN even if the asserts above
			// fail.
			DynamicParam.modifyParamValue("SSO_RELOGIN_URL", RELOGIN);
		}
		assertFalse(DynamicParam.checkParamCode("NO_SUCH_PARAM"));
		assertNull(DynamicParam.getParamValue("NO_SUCH_PARAM"));
		// An unknown code gives false from check, null from get and false from modify.
		assertFalse(DynamicParam.modifyParamValue("NO_SUCH_PARAM", "x"));
	}

	private MockHttpServletRequestBuilder proxy(String userId, String loginName) {
		// Builds a proxy login: a request with no token that carries the user id and login name in
		// the two proxy headers.
		return get("/sso/union-entry").header("http_x_proxy_cas_userid", userId).header("http_x_proxy_cas_loginname", loginName);
	}

	/** Sends the request in this test's session and gives the redirect. */
	private String entry(MockHttpServletRequestBuilder request) throws Exception {
		// Every request carries this test's session, so login state persists across calls within
		// one test.
		MvcResult result = mvc.perform(request.session(session)).andReturn();
		// Every outcome of the entry, success or failure, must be a 302 redirect; any other status
		// fails the test.
		assertEquals(302, result.getResponse().getStatus());
		// Returns the redirect target, such as HOME or RELOGIN.
		return result.getResponse().getRedirectedUrl();
	}

	private static void run(Reader sql) throws Exception {
		// The cast relies on getDAO returning the SqlSessionManager itself. openSession(true)
		// auto-commits, so script changes are visible before the controller reads them.
		try (SqlSession dao = ((SqlSessionManager) MybatisDao.getDAO()).openSession(true)) {
			ScriptRunner runner = new ScriptRunner(dao.getConnection());
			// A null log writer silences the echo of each statement, and stop-on-error makes the
			// first failing statement throw.
			runner.setLogWriter(null);
			runner.setStopOnError(true);
			runner.runScript(sql);
		}
	}

	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (SqlSession dao = ((SqlSessionManager) MybatisDao.getDAO()).openSession(true);
				ResultSet rs = dao.getConnection().createStatement().executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder(rs.getString(1));
				// JDBC columns are numbered from 1, so the loop starts at the second column and
				// runs through the last one.
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(' ').append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}
}
