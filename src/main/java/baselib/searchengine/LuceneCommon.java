/*
 * Writes and searches a Lucene 3.5 index in a directory chosen per instance: RAM by default, a
 * given path, or /app/lucene/<group>. Writing works in steps: add calls collect fields into a
 * pending Document, and Commit stamps it with a uid (given or random) and an hour-level time
 * field. Commit then adds it through the static writer, commits, closes, and clears the document
 * and writer. Search parses the text with AND as the default operator over one or several fields.
 * It returns up to 5000 hits sorted as strings, through a searcher opened on first use.
 * GetResultDoc reads from that searcher, so it must come after a Search.
 */
package baselib.searchengine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * 业务层面Lucene
 */

public class LuceneCommon {
	static int mergeFactor = 100;
	static int minMergeDocs = 1000;
	static int maxMergeDocs = Integer.MAX_VALUE;
	/**
	 * The fixed-width pattern yields 10 digits down to the hour, so string sorting on "time"
	 * follows chronological order.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH"); 
	/**
	 * Static, so the writer is shared by every instance and thread,
	 * whatever directory each instance opened.
	 */
	static IndexWriter indexWriter = null;
	Document doc = new Document();
	private Directory dir = new RAMDirectory();
	String uid = null;
	  IndexSearcher indexSearcher = null;
	public LuceneCommon()
	{
		dir  = new RAMDirectory();
	}
	
	public LuceneCommon(ItemObject.GroupNameEnum enumObj)
	{
		String path = String.format("/app/lucene/%s",enumObj.toString()); 
		Init(path);
	}
	
	public LuceneCommon(String path)
	{
		Init(path);
	}
	
	public void Init(String path) {
		File f = new File(path);
		if (f == null || !f.exists() || !f.isDirectory()) {
			dir = new RAMDirectory();
		}
		try {
			// If this throws, the error is printed and dir keeps its earlier value.
			dir = FSDirectory.open(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/** 日期转换成字符窜 */ 
	public String GetDate(Date date)
	  { 
		String retStr = null;
		retStr = dateFormat.format(date);  
		return retStr; 
	  }

	/**
	 * The writer is created lazily and buffers 100 documents in memory. An IOException while
	 * opening is swallowed and null is returned; Commit and delete turn that null into an
	 * IOException.
	 */
	public IndexWriter GetWriter() {
		try {
			if (indexWriter == null) {
				IndexWriterConfig conf = new IndexWriterConfig(Version.LUCENE_35,
						new StandardAnalyzer(Version.LUCENE_35));
				conf.setMaxBufferedDocs(100);
				indexWriter = new IndexWriter(dir, conf);
			}
		} catch (IOException e) {
		}
		return indexWriter;
	}

	public Document GetDocument() throws CorruptIndexException, IOException {
		if (doc == null) {
			doc = new Document();
		}
		return doc;
	}

	public String Commit() throws IOException {
		String uidTmp = uid;
		if(uidTmp==null){
			uidTmp = UUID.randomUUID().toString();
		}
		// Locking on the class matches the static writer, so adding, committing, closing and
		// resetting happen as one step across all instances.
		synchronized (LuceneCommon.class) {
		if (GetWriter() != null) {
			if (GetDocument() == null) {
				return null;
			}
			// The uid is not analyzed, so delete can match it exactly with a single Term.
			Field field = new Field("uid", uidTmp.toString(), Field.Store.YES,
					Field.Index.NOT_ANALYZED);
			GetDocument().add(field);
			Field field1 = new Field("time", GetDate(new Date()), Field.Store.YES,
					Field.Index.ANALYZED_NO_NORMS);
			GetDocument().add(field1);
			GetWriter().addDocument(GetDocument());
			GetWriter().commit();
			GetWriter().close();
			// Clearing both fields lets the next GetDocument start an empty document and the next
			// GetWriter open a fresh writer.
			doc = null;
			indexWriter = null;
		} else {
			throw new IOException("index writer could not be opened");
		}
		}
		// Resetting means the next document gets a new random UUID unless add(uid, ...) sets one.
		uid=null;
		return uidTmp;
	}

	/**
	 * Null values are skipped. Other values are stored and tokenized by the writer's
	 * StandardAnalyzer.
	 */
	public void add(String fieldName, String fieldValue) throws IOException {
		if (fieldValue != null) {
			Field field = new Field(fieldName, fieldValue, Field.Store.YES,
					Field.Index.ANALYZED);
			GetDocument().add(field);
		}
	}

	/**
	 * The delete is buffered in the writer and reaches the index at its next commit or close, for
	 * example through Commit.
	 */
	@SuppressWarnings("deprecation")
	public void delete(UUID uid) throws CorruptIndexException, IOException {
		if (uid != null) {
			IndexWriter writer = GetWriter();
			if (writer == null) {
				throw new IOException("index writer could not be opened");
			}
			writer.deleteDocuments(new Term("uid", uid.toString()));
		}
	}

	/**
	 * The last uid passed before Commit becomes the document's uid.
	 */
	public void add(String uid, String fieldName, String fieldValue)
			throws IOException {
		this.uid = uid;
		if (fieldValue != null) {
			Field field = new Field(fieldName, fieldValue, Field.Store.YES,
					Field.Index.ANALYZED);
			GetDocument().add(field);
		}
	}

	/**
	 * Returns null when the text is blank or only spaces, when parsing fails (the error is
	 * printed) or when reading fails (the error is silent). Each term must appear in at least one
	 * of the listed fields.
	 */
	public TopDocs Search(String[] keys, String value,String sortFieldName) {
		TopDocs docs = null;
		QueryParser parser = new MultiFieldQueryParser(Version.LUCENE_35, keys,
				new StandardAnalyzer(Version.LUCENE_35));
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		Sort sort = new Sort();
		sort.setSort(new SortField(sortFieldName, SortField.STRING));

		if (value != null && !value.trim().equals("")) {
			try {
				Query query = parser.parse(value);
				query.setBoost(2f);
				docs = GetIndexSearcher().search(query, 5000, sort);
			} catch (IOException e) {
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			docs = null;
		}
		return docs;
	}


	/**
	 * Same flow as the multi-field search, but unqualified terms go to the single default field.
	 */
	public TopDocs Search(String key, String value,String sortFieldName) {
		TopDocs docs = null;
		QueryParser parser = new QueryParser(Version.LUCENE_35, key,
				new StandardAnalyzer(Version.LUCENE_35));
		parser.setDefaultOperator(QueryParser.AND_OPERATOR);
		Sort sort = new Sort();
		sort.setSort(new SortField(sortFieldName, SortField.STRING));

		if (value != null && !value.trim().equals("")) {
			try {
				Query query = parser.parse(value);
				query.setBoost(2f);
				docs = GetIndexSearcher().search(query, 5000, sort);
			} catch (IOException e) {
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			docs = null;
		}
		return docs;
	}
	
	/**
	 * Sorts by the hour stamp that Commit adds to every document.
	 */
	public TopDocs Search(String key, String value) {
		return this.Search(key, value,"time");
	}
	
	/**
	 * The reader is opened read-only once per instance. Later commits stay invisible to it,
	 * because it keeps the index as it was when opened.
	 */
	private IndexSearcher GetIndexSearcher() throws CorruptIndexException, IOException {
		if (indexSearcher == null) { 
			indexSearcher = new IndexSearcher(IndexReader.open(dir, true));
		}
		return indexSearcher;
	}

	/**
	 * indexSearcher is null until a Search on this instance has opened it.
	 */
	public Document GetResultDoc(int docID) throws CorruptIndexException, IOException {
		 return indexSearcher.doc(docID);
	}

	/**
	 * Appends "\n" after every line, so the result ends with a newline and Windows line endings
	 * become "\n". Closing the reader also closes the file stream.
	 */
	public String ReadFile(File file, String encoding) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		InputStreamReader isr = new InputStreamReader(fis, encoding);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sbContent = new StringBuffer();
		String sLine;
		try {
			while ((sLine = br.readLine()) != null) {
				sLine = sLine.toString() + "\n";
				sbContent = sbContent.append(sLine);
			}
		} finally {
			br.close();
		}
		return sbContent.toString();
	}

}
