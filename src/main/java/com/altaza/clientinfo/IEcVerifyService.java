package com.altaza.clientinfo;

/** Maps clients to their enterprise (ec) and says whether an enterprise may send. */
public interface IEcVerifyService {
	/** Not found gives -1. */
	int NOT_FOUND = -1;

	boolean allowedToSend(int ecId);

	int getEcIdFromClientId(int clientId);

	/** For platform clients, whose enterprise depends on the product. */
	int getEcIdFromClientId(int clientId, int productId);
}
