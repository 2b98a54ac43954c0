package rennetec.spaceengine.net;

/**
 * An exception thrown by the {@link Communicator} if the server can't be
 * reached or the communicator is offline.
 * 
 */
public class CommunicatorConnectionException
		extends Exception
{
	
}
