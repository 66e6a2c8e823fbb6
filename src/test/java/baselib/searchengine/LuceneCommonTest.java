/*
 * Indexes documents into a temporary folder with one LuceneCommon, then opens another instance on
 * the same path to search them. Each add collects a field for the pending document. Commit writes
 * that document and returns its uid.
 */
package baselib.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.apache.lucene.search.TopDocs;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LuceneCommonTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void indexesItemsAndFindsThemByFieldQuery() throws Exception {
		String path = folder.getRoot().getPath() + "/index";
		LuceneCommon writer = new LuceneCommon(path);
		ItemObject book = new ItemObject();
		book.setItemName("Java network programming");
		book.setDescription("sockets and channels");
		ItemObject novel = new ItemObject();
		novel.setItemName("Autumn river");
		novel.setDescription("a quiet novel about java coffee");
		String[] uids = new String[2];
		int i = 0;
		for (ItemObject item : new ItemObject[] { book, novel }) {
			writer.add("item-" + i, "itemName", item.getItemName());
			writer.add("description", item.getDescription());
			uids[i++] = writer.Commit();
		}
		// The three-argument add takes the uid first, so the first commit returns the uid it was
		// given.
		assertEquals("item-0", uids[0]);

		LuceneCommon reader = new LuceneCommon(path);
		TopDocs byName = reader.Search("itemName", "java");
		assertEquals(1, byName.totalHits);
		assertEquals("item-0", reader.GetResultDoc(byName.scoreDocs[0].doc).get("uid"));
		assertEquals(2, reader.Search(new String[] { "itemName", "description" }, "java", "time").totalHits);
		// Zero hits shows the words are not matched as alternatives: the novel's description
		// contains java but not network.
		assertEquals(0, reader.Search("description", "java network").totalHits);
		// A blank query yields null rather than an empty TopDocs.
		assertNull(reader.Search("itemName", " "));
	}

	@Test
	public void twoWritersKeepTheirOwnFields() throws Exception {
		String path = folder.getRoot().getPath() + "/index";
		LuceneCommon apples = new LuceneCommon(path);
		LuceneCommon pears = new LuceneCommon(path);
		apples.add("itemName", "apple");
		pears.add("itemName", "pear");
		// Two instances on one path each keep their own pending fields, so committing apples first
		// must not take in the pear field.
		apples.Commit();
		String pear = pears.Commit();
		LuceneCommon reader = new LuceneCommon(path);
		assertEquals(pear, reader.GetResultDoc(reader.Search("itemName", "pear").scoreDocs[0].doc).get("uid"));
	}
}
