/*
 * Plain request holder for registering an uploaded file by its storage id, size, name, MIME type
 * and bucket. It has no SerializedName annotations, so a field-name-based serializer such as
 * Gson's default uses the Java field names as the keys.
 */
package com.torvodex.common.httpmodule.entity.request;

public class AddCloudFileReq {

  private String ossFileId;
  private long fileSize;
  private String fileName;
  private String fileMIME;
  private String bucket;

  public AddCloudFileReq() {
  }

  /**
   * The parameters run in the reverse of the field order (bucket first, ossFileId last), so
   * callers must follow this order and not the field list.
   */
  public AddCloudFileReq(String bucket, String fileMIME, String fileName, long fileSize, String ossFileId) {
    this.bucket = bucket;
    this.fileMIME = fileMIME;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.ossFileId = ossFileId;
  }

  public String getBucket() {
    return bucket;
  }

  public void setBucket(String bucket) {
    this.bucket = bucket;
  }

  public String getFileMIME() {
    return fileMIME;
  }

  public void setFileMIME(String fileMIME) {
    this.fileMIME = fileMIME;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public String getOssFileId() {
    return ossFileId;
  }

  public void setOssFileId(String ossFileId) {
    this.ossFileId = ossFileId;
  }

  @Override
  public String toString() {
    return "AddCloudFileReq{" + "ossFileId='" + ossFileId + '\'' + ", fileSize=" + fileSize + ", fileName='" + fileName
        + '\'' + ", fileMIME='" + fileMIME + '\'' + ", bucket='" + bucket + '\'' + '}';
  }
}
