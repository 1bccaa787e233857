/*
 * An immutable pair that NoteDao.query builds from a row's input and output columns, and that
 * NoteBookFragment lists, copies and shares.
 */
package app.common;

/**
 * One saved note: a text and its translation.
 */
public class NotebookMark {

    private final String inputText;
    private final String outputText;

    public NotebookMark(String inputText, String outputText) {
        this.inputText = inputText;
        this.outputText = outputText;
    }

    public String getInputText() {
        return inputText;
    }

    public String getOutputText() {
        return outputText;
    }
}
