package ps.exalt.toffyclock.activities.Auth.Login;

/**
 * Body of the request-login call, sent as JSON by Gson.
 */
public class LoginRequest {
    private String email;
    private String workspace;

    public LoginRequest(String email, String workspace) {
        this.email = email;
        this.workspace = workspace;
    }
}
