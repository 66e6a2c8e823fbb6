/*
 * Declares an empty public class in the search engine package.
 */
package baselib.searchengine;

public class SeachDemo {

}
