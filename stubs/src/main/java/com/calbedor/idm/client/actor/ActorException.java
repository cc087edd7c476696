// Stand-in for com.calbedor.idm.client.actor.ActorException of the single-sign-on client library:
// the unchecked exception an actor throws to the sign-on agent.
package com.calbedor.idm.client.actor;

public class ActorException extends RuntimeException {

	public ActorException(String message) {
		super(message);
	}

	public ActorException(String message, Throwable cause) {
		super(message, cause);
	}
}
