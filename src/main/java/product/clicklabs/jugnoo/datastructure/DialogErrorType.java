package product.clicklabs.jugnoo.datastructure;

/**
 * Why a request failed, for the retry dialogs.
 */
public enum DialogErrorType {
	NO_NET,
	CONNECTION_LOST,
	SERVER_ERROR
}
