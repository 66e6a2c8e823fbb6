/*
 * Holder used as a per-URL lock, carrying the last fetched cache object.
 */
package galsalix.webhandle.webcache;

public class LockedObj {
    public WebCacheObj cache = null;
}
