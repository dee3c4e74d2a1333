package product.clicklabs.jugnoo.datastructure;

/**
 * Why a request could not be completed; picks the text of the error dialog.
 */
public enum DialogErrorType {
	NO_NET,
	CONNECTION_LOST,
	SERVER_ERROR
}
