// Stand-in for the ksoap2 library's SoapEnvelope: the SOAP version and the request/answer bodies;
// written for this project from the app's calls.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public int version;
    /** The request (a SoapObject) and the parsed answer (a SoapObject). */
    public Object bodyOut, bodyIn;

    public SoapEnvelope(int version) { this.version = version; }
}
