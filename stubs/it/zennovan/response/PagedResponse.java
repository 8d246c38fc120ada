// Stand-in for the vendor it.zennovan.response.PagedResponse (not served): envelope of a session-server reply.
package it.zennovan.response;

public class PagedResponse {
    private String transactionId;
    private String errorCode;
    private String errorDescription;
    private boolean error;
    private boolean secureSessionRequired;
    private boolean pageable;
    private int currentPage;
    private boolean last;
    private int totalNumberOfPages;
    private int key;
    private Object[] response;

    /** Copies the envelope of other (none when null). */
    public PagedResponse(PagedResponse other) {
        if (other == null) return;
        transactionId = other.transactionId; errorCode = other.errorCode; errorDescription = other.errorDescription;
        error = other.error; secureSessionRequired = other.secureSessionRequired; pageable = other.pageable;
        currentPage = other.currentPage; last = other.last; totalNumberOfPages = other.totalNumberOfPages;
        key = other.key; response = other.response;
    }

    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String errorDescription) { this.errorDescription = errorDescription; }
    public boolean isError() { return error; }
    public void setError(boolean error) { this.error = error; }
    public boolean isSecureSessionRequired() { return secureSessionRequired; }
    public void setSecureSessionRequired(boolean v) { this.secureSessionRequired = v; }
    public boolean isPageable() { return pageable; }
    public void setPageable(boolean pageable) { this.pageable = pageable; }
    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public boolean isLast() { return last; }
    public void setLast(boolean last) { this.last = last; }
    public int getTotalNumberOfPages() { return totalNumberOfPages; }
    public void setTotalNumberOfPages(int n) { this.totalNumberOfPages = n; }
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public Object[] getResponse() { return response; }
    public void setResponse(Object[] response) { this.response = response; }
}
