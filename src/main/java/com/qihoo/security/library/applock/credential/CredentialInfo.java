/*
 * Holds one stored credential record. token, password, pattern, question and answer hold
 * ciphertext from CredentialCrypto, and each has a TLV tag in CredentialStore.
 */
package com.qihoo.security.library.applock.credential;

public class CredentialInfo {
    private String token;
    private String password;
    private String email;
    private String question;
    private String answer;
    private String pattern;
    /**
     * 1 after setPattern, 2 after setPassword; other values pass through setLockMode unchanged.
     */
    private int lockMode;
    /**
     * Not written by CredentialStore.save; set by read from its caller's argument, and load always
     * passes true.
     */
    private boolean isDataFile;

    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getQuestion() {
        return question;
    }
    public void setQuestion(String question) {
        this.question = question;
    }
    public String getAnswer() {
        return answer;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    public String getPattern() {
        return pattern;
    }
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
    public int getLockMode() {
        return lockMode;
    }
    public void setLockMode(int lockMode) {
        this.lockMode = lockMode;
    }
    public boolean isDataFile() {
        return isDataFile;
    }
    public void setDataFile(boolean isDataFile) {
        this.isDataFile = isDataFile;
    }



    /**
     * Includes every field's stored value, including the token, password, pattern and answer
     * ciphertexts.
     */
    @Override
    public String toString() {
        return "[ token=" + token + ", pattern=" + pattern + ", password=" + password + ", email=" + email + ", question=" + question + ", answer=" + answer + ", lockmode=" + lockMode + ", isDataDatafile=" + isDataFile + " ]";
    }
}
