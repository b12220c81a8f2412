/*
 * Holds a server reply parsed from JSON into its Data, Msg, S and MsgCode values.
 */
package com.solvito.lyyCustom.base;

import org.json.JSONObject;

public class BaseResponse {


  private int MsgCode;

  private Object data;
  private String Msg;
  private int S;

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }

  public String getMsg() {
    return Msg;
  }

  public void setMsg(String Msg) {
    this.Msg = Msg;
  }

  public int getMsgCode() {
    return MsgCode;
  }

  public void setMsgCode(int msgCode) {
    MsgCode = msgCode;
  }

  public int getS() {
    return S;
  }

  public void setS(int s) {
    S = s;
  }

  /**
   * Keys are read in the order Data, Msg, S, MsgCode; the first missing or mistyped one throws,
   * the exception is swallowed, and the rest keep their defaults, so a reply without "S" keeps
   * Data and Msg but S and MsgCode stay 0, while input that is not a JSON object yields all
   * defaults.
   */
  public static BaseResponse parseToBean(String response) {
    BaseResponse result = new BaseResponse();
    try {
      JSONObject resultObj = new JSONObject(response);
      result.setData(resultObj.get("Data"));
      result.setMsg(resultObj.getString("Msg"));
      result.setS(resultObj.getInt("S"));
      result.setMsgCode(resultObj.getInt("MsgCode"));
    } catch (Exception e) {

    }
    return result;
  }
}
