/*
 * Answers every key-manager query from the one store it wraps. Alias queries, for client or
 * server, ignore key type, issuers and socket and return store.f(), alone in an array where an
 * array is asked for.
 */
package es.zensavia.transport.a;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/** Key manager over the token's key store: answers with its one alias, chain and private key. */
class a implements X509KeyManager {

    private final b store;

    a(b store) {
        this.store = store;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[]{this.store.f()};
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return this.store.f();
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return new String[]{this.store.f()};
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return this.store.f();
    }

    /**
     * The alias asked for is not checked, so any alias gets store.d(), and getPrivateKey likewise
     * returns store.e().
     */
    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return this.store.d();
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return this.store.e();
    }
}
