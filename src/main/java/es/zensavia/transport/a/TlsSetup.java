/*
 * Builds a JVM-wide TLS setup. initialize loads a key store from a class-path resource and uses it
 * as the trust source for a TrustManagerFactory. It combines those trust managers with the
 * caller's key managers in an SSLContext, then installs that context as the default for both
 * SSLContext and HttpsURLConnection. The loaded store stays in a static field for getKeyStore. The
 * private wrapper methods each own one slot in Linkage.cells: on first use they build a CallSite
 * through dd, and on later calls they invoke the cached target.
 */
package es.zensavia.transport.a;

import gvh.ism.y;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TlsSetup {

	private static final Logger LOG = LoggerFactory.getLogger(TlsSetup.class);

	/**
	 * Read only inside initialize, so changing it after initialize has run does not alter the
	 * hostname verifier that is already installed.
	 */
	public static boolean verifyHosts = true;

	private static boolean initialized = false;

	public static boolean trustAllHosts = false;

	/** Initializes the default Key-/TrustManager with Boilerplate Code. **/
	public static void initialize(KeyManager[] keyManagers) {
		// Every checked failure from loading, factory lookup or context setup ends in the single
		// catch below, so callers only ever see an unchecked IllegalStateException.
		try {

			LOG.debug(d$e.A(""));
			// The protocol name comes from a call result; a name the platform does not support
			// raises NoSuchAlgorithmException, which is rethrown as IllegalStateException.
			final SSLContext context = SSLContext.getInstance(d$e.A(""));
			LOG.debug(d$e.A(""));

			LOG.debug(d$e.A(""));
			// The store type is the platform default, so the resource opened below must be in that
			// format, or load fails with an IOException or CertificateException.
			final KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());

			// The stream comes from openResource relative to this class, and the password is
			// turned into a char array as KeyStore.load requires.
			store.load(TlsSetup.openResource(TlsSetup.class,
					d$e.A("")), d$e
					.A("").toCharArray());
			// Assigned before the trust factory is set up, so getKeyStore returns the loaded store
			// even if a later step in this method throws.
			keyStore = store;

			LOG.debug(d$e.A(""));
			final TrustManagerFactory trustFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The trusted certificate entries of the loaded store become the trust anchors for
			// every connection that uses the context built here.
			trustFactory.init(keyStore);

			// A null keyManagers array makes SSLContext use its default key managers, and the null
			// third argument selects the default SecureRandom.
			context.init(keyManagers, trustFactory.getTrustManagers(), null);

			LOG.debug(d$e.A(""));
			final SSLSocketFactory sslSocketFactory = context
					.getSocketFactory();
			// Only HttpsURLConnection instances created after this call pick up the new factory;
			// connections that already exist keep their own.
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sslSocketFactory);

			// When verifyHosts is false, the hostname verifier that was installed before this call
			// stays in place.
			if (verifyHosts) {
				HttpsURLConnection.setDefaultHostnameVerifier(new f());
			}
			// From here on, SSLContext.getDefault returns this context, so libraries that ask for
			// the default context also use the loaded trust store.
			SSLContext.setDefault(context);

			LOG.debug(d$e.A(""));
		} catch (NoSuchAlgorithmException | KeyStoreException
				| KeyManagementException | CertificateException
				| IOException e) {
			LOG.debug(d$e.A(""));
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null until initialize has loaded the store; a second initialize call replaces it.
	 */
	private static KeyStore keyStore;

	public static KeyStore getKeyStore() {
		return keyStore;
	}

	/**
	 * The class argument decides where the resource path is resolved: a relative name is looked up
	 * next to that class's package.
	 */
	static InputStream openResource(Class sample, String resourceName)
			throws IOException {
		return new y(sample.getResourceAsStream(resourceName));
	}
	/** Decodes target class, member name and descriptor and links them as a constant call site. */
	private static Object dd(Object lookup, Object keySource, Object callType, Object encodedSource) {
		// attempt is set to 2 at the top of the first pass, so any exception leads to continue,
		// which ends the loop, and the method then throws BootstrapMethodError instead of
		// retrying.
		int attempt = 0;
		while ( attempt == 0 )
		{
			MethodHandle handle;
			try
			{
				attempt = 2;
				int mixA = 0;
				int mixB = 0;
				int mixC = 0;
				int mixD = 0;
				int[] key = new int[4];
				int keyTries = 0;
				char[] keyChars;
				// takes the key as char[], falling back to a String
				while ( true )
				{
					// This branch runs only on the second pass, after the char[] cast has failed;
					// a keySource of any other type throws ClassCastException here, and the outer
					// catch handles it.
					if ( keyTries != 0 ) {
						keyChars = ( ( String ) keySource ).toCharArray();
						break;
					}
					try {
						// Set before the cast so that a failed cast sends the next pass to the
						// String branch instead of looping forever.
						keyTries = 2;
						keyChars = ( char[] ) keySource;
					} catch ( Exception castError ) {
						continue;
					}
					break;
				}
				// Each int packs two 16-bit chars, with the odd index in the high half. For
				// example, chars 1 and 2 at indexes 0 and 1 give 0x00020001. The key needs at
				// least eight chars; a shorter one throws ArrayIndexOutOfBoundsException, which
				// ends in BootstrapMethodError.
				key[ 0 ] = keyChars[ 1 ] << 16 | keyChars[ 0 ];
				key[ 1 ] = keyChars[ 3 ] << 16 | keyChars[ 2 ];
				key[ 2 ] = keyChars[ 5 ] << 16 | keyChars[ 4 ];
				key[ 3 ] = keyChars[ 7 ] << 16 | keyChars[ 6 ];
				int encodedTries = 0;
				char[] encoded;
				while ( true )
				{
					if ( encodedTries != 0 ) {
						encoded = ( ( String ) encodedSource ).toCharArray();
						break;
					}
					try {
						encodedTries += 2;
						encoded = ( char[] ) encodedSource;
					} catch ( Exception castError ) {
						continue;
					}
					break;
				}
				// The chars are decoded in place. When encodedSource is already a char[], the
				// caller's array is overwritten.
				int length = encoded.length;
				for ( int index = 0; index < length; index++ ) {
					{
						// The key stream is refreshed once per block of eight chars, before the
						// first char of each block.
						if ( index % 8 == 0 ) {
							{
								// The mix state is not reset between blocks, so each block's
								// stream depends on every earlier block's 48 rounds. Decoding
								// therefore has to run from index 0 in order.
								for ( int round = 0; round <= 47; round++ ) {
									{
										// All four updates use int arithmetic that wraps on
										// overflow, and >> is an arithmetic shift, so negative
										// intermediate values keep their sign bits.
										mixB += mixA + ( mixA << 6 ^ mixA >> 8 ) + ( key[ round % 4 ] + round );
										mixA += mixB + ( mixB << 6 ^ mixB >> 8 ) + ( key[ round % 4 ] + round );
										mixD += mixC + ( mixC << 6 ^ mixC >> 8 ) + ( key[ round % 4 ] + round );
										mixC += mixD + ( mixD << 6 ^ mixD >> 8 ) + ( key[ round % 4 ] + round );
									}
								}
							}
						}
						// The eight positions of a block take 16-bit slices in this order: the
						// high half of mixA, the low half of mixB, the high half of mixC, the low
						// half of mixD, and then the same four again. The char cast keeps only the
						// low 16 bits of each XOR.
						switch (index % 8)
						{
							case 0:
							{
								encoded[ index ] = ( char ) ( mixA >> 16 ^ encoded[ index ] );
								break;
							}
							case 1:
							{
								encoded[ index ] = ( char ) ( mixB ^ encoded[ index ] );
								break;
							}
							case 2:
							{
								encoded[ index ] = ( char ) ( mixC >> 16 ^ encoded[ index ] );
								break;
							}
							case 3:
							{
								encoded[ index ] = ( char ) ( mixD ^ encoded[ index ] );
								break;
							}
							case 4:
							{
								encoded[ index ] = ( char ) ( mixA >> 16 ^ encoded[ index ] );
								break;
							}
							case 5:
							{
								encoded[ index ] = ( char ) ( mixB ^ encoded[ index ] );
								break;
							}
							case 6:
							{
								encoded[ index ] = ( char ) ( mixC >> 16 ^ encoded[ index ] );
								break;
							}
							case 7:
							{
								encoded[ index ] = ( char ) ( mixD ^ encoded[ index ] );
								break;
							}
							default:
								break;
						}
					}
				}
				// Decoded layout: char 0 selects the lookup kind, char 1 is the class name's
				// length L, and the class name occupies indexes 2 to L+1.
				Class target = Class.forName(new String( encoded, 2, encoded[ 1 ]));
				MethodHandle resolved;
				{
					// Only the value 0xB8 selects a static lookup; every other value resolves an
					// instance method on the target class.
					switch (encoded[ 0 ])
					{
						case 0xB8:
						{
							// The member name's length N sits at index L+2, and the name fills
							// indexes L+3 to L+N+2. The descriptor takes all the remaining chars
							// and is parsed with this class's loader.
							resolved = (( MethodHandles.Lookup ) lookup).findStatic(target, new String( encoded, encoded[ 1 ] + 3, encoded[ encoded[ 1 ] + 2 ]), MethodType.fromMethodDescriptorString(new String(encoded, encoded[ 1 ] + encoded[ encoded[ 1 ] + 2 ] + 3, encoded.length - ( encoded[ 1 ] + encoded[ encoded[ 1 ] + 2 ] + 3)), TlsSetup.class.getClassLoader()));
							break;
						}
						default:
						{
							resolved = (( MethodHandles.Lookup ) lookup).findVirtual(target, new String( encoded, encoded[ 1 ] + 3, encoded[ encoded[ 1 ] + 2 ]), MethodType.fromMethodDescriptorString(new String(encoded, encoded[ 1 ] + encoded[ encoded[ 1 ] + 2 ] + 3, encoded.length - ( encoded[ 1 ] + encoded[ encoded[ 1 ] + 2 ] + 3)), TlsSetup.class.getClassLoader()));
							break;
						}
					}
				}
				// asType adapts the resolved handle to the call type the caller expects. An
				// incompatible type throws, and the catch above turns that into
				// BootstrapMethodError.
				handle = resolved.asType(( MethodType ) callType);
			} catch ( Exception error ) {
				continue;
			}
			// A ConstantCallSite never changes its target, so every later invocation reuses this
			// handle.
			return new ConstantCallSite(handle);
		}
		throw new BootstrapMethodError();
	}
	private static SSLContext createSslContext(Object arg0) {
		// Each wrapper follows the same pattern. On the first call, its cell is empty, so it links
		// a CallSite and stores it; a LinkageError is stored too, so every later call rethrows
		// that error instead of linking again. Any Throwable from the target escapes unchanged
		// through Linkage.pass.
		Linkage linked=Linkage.cells.get(0);if(linked==null){try{linked=Linkage.keep(0,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",sslContextType(),""),null);}catch(LinkageError error){linked=Linkage.keep(0,null,error);}}try{return(SSLContext)((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodHandle bootstrapHandle() {
		// Cell 1 holds the bootstrap handle shared by every wrapper. A reflective failure is
		// converted by Linkage.failure into the matching LinkageError and cached like any other
		// error.
		Linkage linked=Linkage.cells.get(1);if(linked==null){try{linked=Linkage.keep(1,MethodHandles.lookup().findStatic(TlsSetup.class,"",bootstrapType()),null);}catch(ReflectiveOperationException reflectError){linked=Linkage.keep(1,null,Linkage.failure(reflectError));}catch(LinkageError error){linked=Linkage.keep(1,null,error);}}return(MethodHandle)linked.get();
	}
	private static MethodType bootstrapType() {
		// Four Object parameters returning Object, matching the parameter list of dd.
		return MethodType.methodType(Object.class,new Class<?>[]{Object.class,Object.class,Object.class,Object.class});
	}
	private static MethodType sslContextType() {
		return MethodType.methodType(SSLContext.class,new Class<?>[]{Object.class});
	}
	private static KeyStore loadKeyStore(Object arg0) {
		// invokeExact needs the static types at the call, here (Object) with a KeyStore cast, to
		// match keyStoreType exactly, or it throws WrongMethodTypeException.
		Linkage linked=Linkage.cells.get(2);if(linked==null){try{linked=Linkage.keep(2,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",keyStoreType(),""),null);}catch(LinkageError error){linked=Linkage.keep(2,null,error);}}try{return(KeyStore)((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType keyStoreType() {
		return MethodType.methodType(KeyStore.class,new Class<?>[]{Object.class});
	}
	private static String defaultKeyStoreType() {
		// A no-argument call type, so invokeExact is called with nothing and the result is cast to
		// String to match noArgStringType.
		Linkage linked=Linkage.cells.get(3);if(linked==null){try{linked=Linkage.keep(3,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgStringType(),""),null);}catch(LinkageError error){linked=Linkage.keep(3,null,error);}}try{return(String)((CallSite)linked.get()).getTarget().invokeExact();}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType noArgStringType() {
		return MethodType.methodType(String.class,new Class<?>[]{});
	}
	private static void loadStore(Object arg0, Object arg1, char[] arg2) {
		// The void return and the (Object, Object, char[]) arguments must match storeLoadType
		// exactly; a returned value is not allowed by invokeExact here.
		Linkage linked=Linkage.cells.get(4);if(linked==null){try{linked=Linkage.keep(4,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",storeLoadType(),""),null);}catch(LinkageError error){linked=Linkage.keep(4,null,error);}}try{((CallSite)linked.get()).getTarget().invokeExact(arg0,arg1,arg2);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType storeLoadType() {
		return MethodType.methodType(void.class,new Class<?>[]{Object.class,Object.class,char[].class});
	}
	private static Object passwordOf(Object arg0) {
		Linkage linked=Linkage.cells.get(5);if(linked==null){try{linked=Linkage.keep(5,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToObjectType(),""),null);}catch(LinkageError error){linked=Linkage.keep(5,null,error);}}try{return(Object)((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType objectToObjectType() {
		return MethodType.methodType(Object.class,new Class<?>[]{Object.class});
	}
	private static void initTrustFactory(Object arg0, Object arg1) {
		// Cell 6 is linked with a two-argument void type, so both arguments are passed as Object
		// exactly as declared.
		Linkage linked=Linkage.cells.get(6);if(linked==null){try{linked=Linkage.keep(6,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",initTrustFactoryType(),""),null);}catch(LinkageError error){linked=Linkage.keep(6,null,error);}}try{((CallSite)linked.get()).getTarget().invokeExact(arg0,arg1);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType initTrustFactoryType() {
		return MethodType.methodType(void.class,new Class<?>[]{Object.class,Object.class});
	}
	private static TrustManagerFactory getTrustManagerFactory(Object arg0) {
		Linkage linked=Linkage.cells.get(7);if(linked==null){try{linked=Linkage.keep(7,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",trustFactoryType(),""),null);}catch(LinkageError error){linked=Linkage.keep(7,null,error);}}try{return(TrustManagerFactory)((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType trustFactoryType() {
		return MethodType.methodType(TrustManagerFactory.class,new Class<?>[]{Object.class});
	}
	private static String defaultTrustAlgorithm() {
		Linkage linked=Linkage.cells.get(8);if(linked==null){try{linked=Linkage.keep(8,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",noArgStringType(),""),null);}catch(LinkageError error){linked=Linkage.keep(8,null,error);}}try{return(String)((CallSite)linked.get()).getTarget().invokeExact();}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static void initContext(Object arg0, KeyManager[] arg1, TrustManager[] arg2, Object arg3) {
		// The KeyManager[] and TrustManager[] parameter types are part of the exact call type, so
		// the wrapper's declared parameter types must stay as they are.
		Linkage linked=Linkage.cells.get(9);if(linked==null){try{linked=Linkage.keep(9,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",initContextType(),""),null);}catch(LinkageError error){linked=Linkage.keep(9,null,error);}}try{((CallSite)linked.get()).getTarget().invokeExact(arg0,arg1,arg2,arg3);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType initContextType() {
		return MethodType.methodType(void.class,new Class<?>[]{Object.class,KeyManager[].class,TrustManager[].class,Object.class});
	}
	private static Object getTrustManagers(Object arg0) {
		Linkage linked=Linkage.cells.get(10);if(linked==null){try{linked=Linkage.keep(10,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",objectToObjectType(),""),null);}catch(LinkageError error){linked=Linkage.keep(10,null,error);}}try{return(Object)((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static void setDefaultSocketFactory(Object arg0) {
		// Cells 11, 13 and 14 share voidObjectType but keep separate cells, so each one links and
		// caches its own call site.
		Linkage linked=Linkage.cells.get(11);if(linked==null){try{linked=Linkage.keep(11,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",voidObjectType(),""),null);}catch(LinkageError error){linked=Linkage.keep(11,null,error);}}try{((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType voidObjectType() {
		return MethodType.methodType(void.class,new Class<?>[]{Object.class});
	}
	private static SSLSocketFactory getSocketFactory(Object arg0) {
		Linkage linked=Linkage.cells.get(12);if(linked==null){try{linked=Linkage.keep(12,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",socketFactoryType(),""),null);}catch(LinkageError error){linked=Linkage.keep(12,null,error);}}try{return(SSLSocketFactory)((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType socketFactoryType() {
		return MethodType.methodType(SSLSocketFactory.class,new Class<?>[]{Object.class});
	}
	private static void setDefaultHostnameVerifier(Object arg0) {
		Linkage linked=Linkage.cells.get(13);if(linked==null){try{linked=Linkage.keep(13,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",voidObjectType(),""),null);}catch(LinkageError error){linked=Linkage.keep(13,null,error);}}try{((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static void setDefaultContext(Object arg0) {
		Linkage linked=Linkage.cells.get(14);if(linked==null){try{linked=Linkage.keep(14,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",voidObjectType(),""),null);}catch(LinkageError error){linked=Linkage.keep(14,null,error);}}try{((CallSite)linked.get()).getTarget().invokeExact(arg0);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static InputStream openStream(Object arg0, Object arg1) {
		// Cell 15 is the last of the sixteen slots in Linkage.cells; adding another wrapper needs
		// a larger array.
		Linkage linked=Linkage.cells.get(15);if(linked==null){try{linked=Linkage.keep(15,Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",openResourceType(),""),null);}catch(LinkageError error){linked=Linkage.keep(15,null,error);}}try{return(InputStream)((CallSite)linked.get()).getTarget().invokeExact(arg0,arg1);}catch(Throwable thrown){throw Linkage.pass(thrown);}
	}
	private static MethodType openResourceType() {
		return MethodType.methodType(InputStream.class,new Class<?>[]{Object.class,Object.class});
	}
	/**
	 * Holds either a linked value or the LinkageError that linking raised, one per cell, so that
	 * each outcome is decided once per cell.
	 */
	private static final class Linkage {
		/**
		 * keep uses compareAndSet, so when threads race, the first stored Linkage wins and every
		 * racer returns that one. site rejects a bootstrap result that is not a CallSite or whose
		 * target type differs from arguments[2]. constant requires a bootstrap whose first
		 * parameter is Lookup and converts its result through identity. failure maps each
		 * ReflectiveOperationException to the matching LinkageError subclass. pass rethrows any
		 * Throwable unchecked through generic erasure.
		 */
		static final AtomicReferenceArray<Linkage>cells=new AtomicReferenceArray<>(16);final Object value;final LinkageError error;Linkage(Object value,LinkageError error){this.value=value;this.error=error;}static Linkage keep(int cell,Object value,LinkageError error){cells.compareAndSet(cell,null,new Linkage(value,error));return cells.get(cell);}Object get(){if(error!=null){throw error;}return value;}static Object site(MethodHandle bootstrap,Object...arguments){try{Object made=bootstrap.invokeWithArguments(arguments);if(!(made instanceof CallSite)){throw new ClassCastException();}if(!((CallSite)(made)).getTarget().type().equals(arguments[2])){throw new WrongMethodTypeException();}return made;}catch(Error error){throw error;}catch(Throwable thrown){throw new BootstrapMethodError(thrown);}}static Object constant(MethodHandle bootstrap,Object...arguments){try{if(bootstrap.type().parameterCount()<2||bootstrap.type().parameterType(0)!=MethodHandles.Lookup.class){throw new BootstrapMethodError();}return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));}catch(Error error){throw error;}catch(Throwable thrown){throw new BootstrapMethodError(thrown);}}static LinkageError failure(ReflectiveOperationException thrown){if(thrown.getCause()instanceof LinkageError){return(LinkageError)(thrown.getCause());}LinkageError error=new IncompatibleClassChangeError(thrown.getMessage());if(thrown instanceof IllegalAccessException){error=new IllegalAccessError(thrown.getMessage());}if(thrown instanceof NoSuchMethodException){error=new NoSuchMethodError(thrown.getMessage());}if(thrown instanceof NoSuchFieldException){error=new NoSuchFieldError(thrown.getMessage());}error.initCause(thrown.getCause()==null?thrown:thrown.getCause());return error;}static<T extends Throwable>RuntimeException pass(Throwable thrown)throws T{throw(T)thrown;}
	}
}
