package com.dalsabex.CASClient;

/**
 * Both callbacks receive iPlayHandle, so a single implementation can serve several play sessions
 * at once and must route each message or data block by that handle.
 */
public interface CASClientCallback
{
	/**
	 * message callback function
	 *
	 * @param iPlayHandle
	 *  			play operation handle(play handle)
	 * @param iCASEventType
	 *  			event type
	 * @param iEventParam1
	 *  			the first parameter of the event
	 * @param iEventParam2
	 *  			the second parameter of the event
	 * @param iEventParam3
	 *  			the third parameter of the event
	 * @param iEventParam4
	 *  			the fourth parameter of the event
	 *
	 */
	void onMessageCallBack(int iPlayHandle, int iCASEventType, int iEventParam1, int iEventParam2, int iEventParam3,
						   int iEventParam4);

	/**
	 * data callback function
	 *
	 * @param iPlayHandle
	 *            play operation handle(play handle)
	 * @param iStreamDataType
	 * 				stream data type
	 * @param iFrameType
	 * 				frame type
	 * @param cStreamDataBuffer
	 * 				stream data
	 * @param iStreamDataLength
	 * 				stream data length
	 */
	void onDataCallBack(int iPlayHandle, int iStreamDataType, int iFrameType, byte[] cStreamDataBuffer,
						int iStreamDataLength);

	/** A P2P link's state changed; callers that don't watch it take the no-op. */
	default void onP2PStatus(int iPlayHandle, int iStatus) {
	}
}
