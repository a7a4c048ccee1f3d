package wellevan.com.mx.test.entities;

import java.io.Serializable;

/**
 * The account that owns a test, as the server answers it; serialized with Java serialization, so
 * field changes affect stored or passed instances.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no setter, so only deserialization fills this field.
     */
    private String email;

    public String getEmail() {
        return email;
    }
}
