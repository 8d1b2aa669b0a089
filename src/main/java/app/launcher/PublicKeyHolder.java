package app.launcher;

import java.security.PublicKey;

/** The backend's public key with the "did" that its tokens carry. */
public final class PublicKeyHolder {
    /**
     * Both fields are final, so a holder never changes after construction.
     */
    public final String did;
    public final PublicKey key;

    public PublicKeyHolder(String did, PublicKey key) {
        this.did = did;
        this.key = key;
    }
}
