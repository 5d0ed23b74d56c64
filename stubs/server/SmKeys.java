// Build step for the portal stand-in: makes the SM2 key pair of the secure keyboard (public key -> raw/keyboard_sm, private key -> target/portal).
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SmKeys {
    /** args: key folder, raw resource folder. */
    public static void main(String[] args) throws Exception {
        File priv = new File(args[0], "keyboard_sm.key");
        File pub = new File(args[1], "keyboard_sm");
        if (priv.exists() && pub.exists()) {
            return;
        }
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        g.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair kp = g.generateKeyPair();
        pub.getParentFile().mkdirs();
        Files.write(priv.toPath(), kp.getPrivate().getEncoded());
        Files.write(pub.toPath(), kp.getPublic().getEncoded());
    }
}
