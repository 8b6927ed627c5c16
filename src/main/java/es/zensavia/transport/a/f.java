package es.zensavia.transport.a;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Default hostname verifier: asked only when the host does not match the peer's certificate, it accepts it only while all hosts are trusted. */
class f implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return TlsSetup.trustAllHosts;
	}
}
