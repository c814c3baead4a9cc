/*
 * Screen operations the login presenter calls: validation with error display, form locking, and
 * request outcomes.
 */
package ps.exalt.toffyclock.activities.Auth.Login.view;

public interface LoginViewInterface {

    boolean isValid(String email, String workspace);

    void disableUserEditing();

    void enableUserEditing();

    void failedRequest( String message );

    void successRequest( int newEmpId );
}
