/*
 * Builds a self-signed X.509 certificate byte by byte for a fresh EC key, parses it with the
 * platform CertificateFactory and checks that CertificateInfo reads back the issuer and subject
 * names put into it. certificate() nests DER values made by the two der overloads into the signed
 * part, signs that part, and wraps it with the algorithm identifier and the signature before
 * parsing.
 */
package ds.operator.dialogs.certificate.factory;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.junit.Test;

/**
 * The issuer and subject are read from the encoded structure of a certificate made here.
 */
public class CertificateInfoTest {

    @Test
    public void issuerAndSubjectAreReadFromTheEncodedCertificate() throws Exception {
        X509Certificate cert = certificate("CN=Test Issuer,O=Example", "CN=Test Subject,O=Example");

        // The expected names list the RDNs in the reverse of the order given to certificate(), so
        // these assertions fix the order in which CertificateInfo returns them.
        assertEquals("O=Example,CN=Test Issuer", CertificateInfo.extractIssuer(cert).getName());
        assertEquals("O=Example,CN=Test Subject", CertificateInfo.extractSubject(cert).getName());
    }

    /** An X.509 version 3 certificate of a new key, signed with it, encoded by hand. */
    private static X509Certificate certificate(String issuer, String subject) throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("EC").generateKeyPair();
        // The same algorithm identifier goes into the signed part and into the outer sequence,
        // since X.509 expects the two copies to be equal.
        byte[] algorithm = der(0x30, der(0x06, 0x2a, 0x86, 0x48, 0xce, 0x3d, 0x04, 0x03, 0x02));
        // Fields in X.509 order: the explicit version tagged [0] holding 2 (version 3), serial 1,
        // the algorithm, the issuer name, the validity as two UTCTime values, the subject name,
        // and the public key in its encoded form.
        byte[] tbs = der(0x30, der(0xa0, der(0x02, 2)), der(0x02, 1), algorithm,
                new X500Principal(issuer).getEncoded(),
                der(0x30, der(0x17, "260101000000Z".getBytes(StandardCharsets.US_ASCII)),
                        der(0x17, "360101000000Z".getBytes(StandardCharsets.US_ASCII))),
                new X500Principal(subject).getEncoded(), key.getPublic().getEncoded());
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(key.getPrivate());
        signer.update(tbs);
        // The signature goes into a BIT STRING, whose leading 0 byte says that no bits of the last
        // byte are unused.
        byte[] cert = der(0x30, tbs, algorithm, der(0x03, new byte[] {0}, signer.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert));
    }

    /**
     * Keeps only the low 8 bits of each int, so short byte lists can be written as plain int
     * literals.
     */
    private static byte[] der(int tag, int... contents) {
        byte[] bytes = new byte[contents.length];
        for (int i = 0; i < contents.length; i++) {
            bytes[i] = (byte) contents[i];
        }
        return der(tag, bytes);
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.writeBytes(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        // The length takes short form up to 127, 0x81 plus one byte up to 255, and 0x82 plus two
        // bytes up to 0xffff. For a 300-byte body this writes 0x82 and 0x01, and the write below
        // adds 0x2c, because write(int) keeps only the low 8 bits.
        if (body.size() > 0xff) {
            out.write(0x82);
            out.write(body.size() >> 8);
        } else if (body.size() > 0x7f) {
            out.write(0x81);
        }
        out.write(body.size());
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }
}
