/*
 * Turns one Issue into the JSON body that JsonHttpClient posts as a ticket. The body holds the
 * serialized issue in an "issues" array, a description, the app version, a colon-joined "event"
 * key, severity, type, fixed os and sdk values of 0 and an optional exception type.
 */
package com.mivovan.android.finotescore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TicketJsonBuilder {

    Issue issue;

    TicketJsonBuilder(Issue issue) {
        this.issue = issue;
    }

    /**
     * Rejects a null issue or one whose type is still -1 with IllegalArgumentException. The
     * Context from AppState must be set, since the package name goes into the event key.
     */
    JSONObject buildPayload() throws JSONException, IllegalArgumentException {
        if (issue == null || issue.getType() == -1) {
            throw new IllegalArgumentException();
        }
        JSONObject jsonObject = new JSONObject();

        JSONObject issueJson = JsonSerializer.toJson(new TicketView(issue));
        if (issueJson.has("deviceState") && !issueJson.isNull("deviceState")) {
            // deviceState is serialized as a JSON string, so it is parsed back into a nested
            // object.
            issueJson.put("deviceState", new JSONObject(issueJson.getString("deviceState")));
        }
        JSONArray issuesArray = new JSONArray();
        issuesArray.put(issueJson);

        jsonObject.put("issues", issuesArray);

        // Prefers the shorter event description when one is set, such as the trim-memory event
        // text.
        jsonObject.put("description",
                Utils.truncateToMaxLength(
                        issue.getEventShortDescription()==null?
                                issue.getShortDescription():issue.getEventShortDescription()));


        jsonObject.put("appVersion",issue.getAppVersionWithFallBack());

        String packageName = AppState.getInstance().getContext().getPackageName();

        StringBuffer eventNameBuffer = new StringBuffer(String.valueOf(issue.getType()));
        eventNameBuffer.append(":");
        eventNameBuffer.append(0);
        eventNameBuffer.append(":");
        eventNameBuffer.append(packageName);
        eventNameBuffer.append(":");
        eventNameBuffer.append(issue.getAppVersionWithFallBack());

        String location = issue.getLocation();
        if (location != null) {
            // Removes the package prefix from the location. With package "com.app", type 3,
            // version "1.2" and location "com.app.MainActivity", the key so far reads
            // "3:0:com.app:1.2:MainActivity".
            location = location.replaceFirst(new StringBuffer(packageName).append(".").toString(), "");
            eventNameBuffer.append(":");
            eventNameBuffer.append(location);
        }
        // The method and status code are appended only when they are zero or more, and the key
        // always ends with ":0". The example above thus ends as "3:0:com.app:1.2:MainActivity:0".
        if(issue.getMethod()>=0){
            eventNameBuffer.append(":");
            eventNameBuffer.append(issue.getMethod());
        }
        if(issue.getStatusCode()>=0){
            eventNameBuffer.append(":");
            eventNameBuffer.append(issue.getStatusCode());
        }

        eventNameBuffer.append(":");
        eventNameBuffer.append(0);

        // The event key is capped at 512 characters, and the exception type below is capped at
        // 128.
        jsonObject.put("event", Utils.truncateOrNull(eventNameBuffer.toString(), 512));

        if(issue.getSeverity()!=-1){
            jsonObject.put("severity", issue.getSeverity());
        }
        jsonObject.put("type", issue.getType());
        jsonObject.put("os", 0);
        jsonObject.put("sdk", 0);

        String exceptionType = issue.getExceptionType();
        if(exceptionType!=null){
            jsonObject.put("exception",Utils.truncateOrNull(exceptionType,128));
        }

        return jsonObject;
    }
}
