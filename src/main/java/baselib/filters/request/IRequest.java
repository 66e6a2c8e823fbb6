/*
 * Empty interface that declares no methods or constants.
 */
package baselib.filters.request;

public interface IRequest {
	
}
