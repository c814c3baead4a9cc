/*
 * Holds the signed-in employee's name, email, workspace, picture and logo URLs, and a list of
 * office locations. The fields are filled through the setters and addLocation.
 */
package ps.exalt.toffyclock.model;

import java.util.ArrayList;

/**
 * The signed-in employee, as Helper.getUser reads it from the profile JSON.
 */
public class User {
    private String name;
    private String email;
    private String profilePictureURL;
    private String workspace;
    private String workspaceLogoURL;
    /**
     * Starts as an empty list, so getLocations has a list to return even before any addLocation
     * call.
     */
    private ArrayList<UserLocation> locations = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfilePictureURL() {
        return profilePictureURL;
    }

    public void setProfilePictureURL(String profilePictureURL) {
        this.profilePictureURL = profilePictureURL;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public String getWorkspaceLogoURL() {
        return workspaceLogoURL;
    }

    public void setWorkspaceLogoURL(String workspaceLogoURL) {
        this.workspaceLogoURL = workspaceLogoURL;
    }

    public ArrayList<UserLocation> getLocations() {
        // Returns the field itself, not a copy, so a caller's changes show up in this User.
        return locations;
    }

    /**
     * Appends without checking for duplicates, and keeps the order of the calls.
     */
    public void addLocation(UserLocation location) {
        locations.add(location);
    }
}
