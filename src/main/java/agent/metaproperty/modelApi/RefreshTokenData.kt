package agent.metaproperty.com.modelApi

/** The data of the refresh-token answer; no caller reads a member of it. */
class RefreshTokenData
