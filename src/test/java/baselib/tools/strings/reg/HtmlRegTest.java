/*
 * HandleScript drops script and style blocks, keeps the text between them and rewrites javascript:
 * links to javascript:void(0). The 20000-space style block checks that a long block is removed
 * too.
 */
package baselib.tools.strings.reg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlRegTest {

	@Test
	public void scriptBlocksAndScriptLinksAreRemoved() {
		String html = "<p>hi</p><script>alert(1)</script><a href=\"javascript:go()\">x</a>";
		assertEquals("<p>hi</p><a href=\"javascript:void(0)\">x</a>", HtmlReg.HandleScript(html));
	}

	@Test
	public void textBetweenStyleBlocksIsKeptAndLongBlocksAreRemoved() {
		assertEquals("<p>a</p><p>b</p>", HtmlReg.HandleScript("<style>p{}</style><p>a</p><style>b{}</style><p>b</p>"));
		assertEquals("<p>c</p>", HtmlReg.HandleScript("<style>" + new String(new char[20000]).replace('\0', ' ') + "</style><p>c</p>"));
	}
}
