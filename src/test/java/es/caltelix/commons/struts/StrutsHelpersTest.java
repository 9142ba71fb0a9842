/*
 * Tests two Struts helpers against a real ActionMapping and a Mockito request. findForwardByName
 * is expected to pick the forward named by the request parameter that the mapping names, and to
 * fall back to "default" otherwise. ParameterActionForward is expected to build its path from the
 * forward's own path, then the request's parameters, then the added ones.
 */
package es.caltelix.commons.struts;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.servlet.http.HttpServletRequest;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class StrutsHelpersTest extends TestCase {

	public final void testFindForwardByName() {
		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("save", "/save.jsp", false));
		mapping.addForwardConfig(new ActionForward("default", "/index.jsp", false));
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("go")).thenReturn("save");
		when(request.getParameter("empty")).thenReturn("");

		// The mapping has no parameter set yet, so the lookup falls back to "default".
		Assert.assertEquals("default", ActionUtils.findForwardByName(mapping, request).getName());
		mapping.setParameter("go");
		Assert.assertEquals("save", ActionUtils.findForwardByName(mapping, request).getName());
		mapping.setParameter("empty");
		// An empty value, and next a name the mock answers with null, both fall back to "default".
		Assert.assertEquals("default", ActionUtils.findForwardByName(mapping, request).getName());
		mapping.setParameter("absent");
		Assert.assertEquals("default", ActionUtils.findForwardByName(mapping, request).getName());
	}

	public final void testParameterActionForwardPath() {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameterMap()).thenReturn(
			Collections.singletonMap("q", new String[] {"a b"}));
		ParameterActionForward forward = new ParameterActionForward(
			new ActionForward("list", "/list.do?page=1", false), request);
		forward.addParameter("q", "c&d");
		forward.addParameter("n", "1");

		String path = forward.getPath();
		Assert.assertTrue(path, path.startsWith("/list.do?page=1&"));
		// The order after the original query is not fixed, so the rest is split on & and compared
		// as a set. The request's "a b" is expected as "a+b" and the added "c&d" as "c%26d", in
		// URL form encoding.
		Assert.assertEquals(new HashSet(Arrays.asList("q=a+b", "q=c%26d", "n=1")),
			new HashSet(Arrays.asList(path.substring("/list.do?page=1&".length()).split("&", -1))));

		forward = new ParameterActionForward(new ActionForward("list", "/list.do", false));
		Assert.assertEquals("/list.do", forward.getPath());
		forward.addParameter("n", "1");
		// Without a request, the first added parameter opens the query with ? rather than &.
		Assert.assertEquals("/list.do?n=1", forward.getPath());
	}
}
