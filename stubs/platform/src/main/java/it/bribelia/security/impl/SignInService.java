// Stand-in for the platform's sign-in service (SECURITY_SERVICE), deployed on the same Axis server:
// signIn opens a session for a user of the database's UTENTI table; getCurrentUser answers the
// user of a session, and refuses an unknown session.
package it.bribelia.security.impl;

import com.terraria.db.Record;
import com.terraria.db.ResultSetIterator;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.security.AuthorizationException;
import it.bribelia.security.User;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Hashtable;

public class SignInService {

	private static final Hashtable sessions = new Hashtable();
	private static final SecureRandom random = new SecureRandom();

	public Long signIn(String userName) throws SQLException {
		StatementExecutor stm = WSSystemService.getDataBaseManager()
				.getStatementExecutor(0, "SELECT COD_UTENTE, UTENTE FROM UTENTI WHERE UTENTE = ?");
		try {
			stm.addParameter(userName);
			ResultSetIterator iter = stm.executeQuery();
			if (!iter.hasNext())
				throw new AuthorizationException("Unknown user <<" + userName + ">>");
			Record rec = iter.next(0);
			Long session = Long.valueOf(random.nextLong() & Long.MAX_VALUE);
			sessions.put(session, new User(rec.getString(1), rec.getString(2)));
			return session;
		} finally {
			stm.close();
		}
	}

	public User getCurrentUser(Long sessionID) {
		User user = sessionID == null ? null : (User) sessions.get(sessionID);
		if (user == null)
			throw new AuthorizationException("Session not valid");
		return user;
	}
}
