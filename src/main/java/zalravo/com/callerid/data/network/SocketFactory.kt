/*
 * Wraps a platform SSLSocketFactory. The constructor builds a TLS SSLContext once, and each
 * override only forwards its arguments, so both the cipher suites and every created socket come
 * from that context.
 */
package zalravo.com.callerid.data.network

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS socket factory whose context trusts what the given trust manager trusts.
 */
class SocketFactory(x509TrustManager: X509TrustManager) : SSLSocketFactory() {

    /**
     * Built once per instance. Passing null for the key managers and for the random source leaves
     * both to the installed security providers.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS")
        .apply { init(null, arrayOf(x509TrustManager), null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    /**
     * Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose)

    override fun createSocket(host: String?, port: Int): Socket = delegate.createSocket(host, port)

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort)

    override fun createSocket(host: InetAddress?, port: Int): Socket = delegate.createSocket(host, port)

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort)
}
