/*
 * Signals a malformed personal id inside CheckDigitValidator and carries the validator that raised
 * it; it has no message.
 */
package com.dratarel.registration.payment;

public final class ValidationException extends Exception
{
  private static final long serialVersionUID = 1L;
  final CheckDigitValidator validator;

  public ValidationException(CheckDigitValidator validator)
  {
    this.validator = validator;
  }
}
