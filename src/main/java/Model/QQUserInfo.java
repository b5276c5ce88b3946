package Model;

import java.io.Serializable;

/**
 * The QQ account's profile after a QQ sign-in. LoginActivity keeps a slot for one; the sign-in
 * itself needs only the openid and access token, which come in the auth broadcast.
 */
public class QQUserInfo implements Serializable {
}
