package com.quavaza.kampuskart.kisiBilgileri;

public class TokenJson {

    private String assignmentToken;

    public String getAssignmentToken() {
        return assignmentToken;
    }

}
