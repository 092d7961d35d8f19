package fr.zenberel.modules.common.rest.dto;

/**
 * Envelope of the backend answers: {"status": 0, "data": ...}. Status 0 means success, 1000 a
 * known error and 1001 an expired session.
 */
public class ResultDTO<E> {

    private int status;
    private E data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public E getData() {
        return data;
    }

    public void setData(E data) {
        this.data = data;
    }
}
