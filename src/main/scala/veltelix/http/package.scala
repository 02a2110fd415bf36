package veltelix

package object http {
  type RequestParams = Seq[(String, String)]
  type RequestData = Array[Byte]
  // Restricts request content to either form parameters or raw data.
  class ParamsOrData[T]
  object ParamsOrData {
    /**
     * These are the only witnesses, so a ParamsOrData bound admits just these two types.
     */
    implicit object ParamsWitness extends ParamsOrData[RequestParams]
    implicit object DataWitness extends ParamsOrData[RequestData]
  }
}
