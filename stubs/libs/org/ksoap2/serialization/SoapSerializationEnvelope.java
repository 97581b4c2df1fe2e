// Stand-in for the ksoap2 library's SoapSerializationEnvelope; written for this project from the
// app's calls. Requests are always written .NET style (parameters in the operation's namespace).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) { super(version); }

    public void setOutputSoapObject(Object request) { bodyOut = request; }
}
