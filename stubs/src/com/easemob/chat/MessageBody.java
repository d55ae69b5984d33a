// Stand-in for the outside chat service client: the body of a chat message.
package com.easemob.chat;

public abstract class MessageBody {
}
